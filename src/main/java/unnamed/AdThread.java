package unnamed;

/**
 * Requests one ad for an AdLoader and reports it to the loader's listener.
 */
final class AdThread extends Thread {

    private final AdLoader loader;

    AdThread(AdLoader loader) {
        this.loader = loader;
    }

    public void run() {
        AdLoader.parseAds(loader);
    }
}
