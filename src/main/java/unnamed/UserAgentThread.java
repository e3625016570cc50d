package unnamed;

/**
 * Looks up the device user agent for an AdLoader.
 */
final class UserAgentThread extends Thread {

    private final AdLoader loader;

    UserAgentThread(AdLoader loader) {
        this.loader = loader;
    }

    public void run() {
        AdLoader.fetchUserAgent(loader);
    }
}
