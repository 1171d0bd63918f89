package campus;

/**
 * The footer of the navigation menu: plain text (opening url when tapped) or html shown in a web
 * view height dp high.
 */
public final class Campus {
    public final String html;
    public final String text;
    public final String url;
    public final float height;

    public Campus(String html, String text, String url, float height) {
        this.html = html;
        this.text = text;
        this.url = url;
        this.height = height;
    }
}
