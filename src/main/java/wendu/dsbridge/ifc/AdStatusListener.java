/*
 * Callback contract for reporting that an ad was shown or failed.
 */
package wendu.dsbridge.ifc;

public interface AdStatusListener{
    void onAdShow();
    void onAdError();
}
