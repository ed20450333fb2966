// Stand-in for the cloudwalk face/OCR SDK (cn.cloudwalk.libproject): the result of a live face check.
// After a failed check the images and names are null and isLive is false.
package cn.cloudwalk.libproject.callback;

public interface FrontLiveCallback {
    void onFrontLivessFinished(byte[] bestImage, String bestImageName, byte[] imageBytes, String imageName,
                               byte[] videoBytes, boolean isLive);
}
