package base.frame.app.page.container;

/**
 * Load and visibility steps of a page container.
 */
public interface ContainerLifecycle {

    void onLoadStart();

    void reload();

    void loadFromIntent();

    String getBundleUrl();

    void notifyPageBackground();

    void notifyPageForeground();

    void onPageHidden();

    void onPageShown();
}
