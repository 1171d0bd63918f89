package model;

/**
 * The module and command of a site page path such as "/news/index".
 */
public final class PageParameters {
    public final String module;
    public final String command;

    private PageParameters(String module, String command) {
        this.module = module;
        this.command = command;
    }

    /** Returns null for a path without both a module and a command segment. */
    public static PageParameters parse(String path) {
        if (path == null) return null;
        String[] segments = path.replaceFirst("^/+", "").split("/");
        if (segments.length < 2 || segments[0].isEmpty() || segments[1].isEmpty()) return null;
        return new PageParameters(segments[0], segments[1]);
    }
}
