package unnamed;

import java.util.Vector;

/**
 * Told the outcome of an AdLoader request.
 */
public interface AdListener {

    // The ad as image, click URL, beacon URL and text, in that order; empty when there is no ad.
    void adsReceived(Vector ad);

    void adsReceivedError(int code);
}
