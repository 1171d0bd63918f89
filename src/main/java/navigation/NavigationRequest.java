package navigation;

/**
 * A change of the content fragments' back stack.
 */
public abstract class NavigationRequest {
    private NavigationRequest() {
    }

    /**
     * Pops the back stack: to the entry named name, or, with id, to the entry at that position
     * (0 = the bottom one); flags 1 pops that entry too (FragmentManager.POP_BACK_STACK_INCLUSIVE).
     * With neither name nor id, only the top entry is popped.
     */
    public static final class Pop extends NavigationRequest {
        public final String name;
        public final Integer id;
        public final Integer flags;

        public Pop(String name, Integer id, Integer flags) {
            this.name = name;
            this.id = id;
            this.flags = flags;
        }
    }
}
