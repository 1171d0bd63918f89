package nav;

/**
 * The search section of the navigation menu: the query is sent to searchUrl as queryParameter.
 */
public final class MenuSection {
    public final String title;
    public final String hint;
    public final String searchUrl;
    public final String queryParameter;

    public MenuSection(String title, String hint, String searchUrl, String queryParameter) {
        this.title = title;
        this.hint = hint;
        this.searchUrl = searchUrl;
        this.queryParameter = queryParameter;
    }
}
