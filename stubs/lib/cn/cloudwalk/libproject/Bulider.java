// Stand-in for the cloudwalk face/OCR SDK (cn.cloudwalk.libproject): the settings of a live face
// check, kept as given, and its start. The licence string is handed on unchanged; the stand-in
// answers every licence as invalid (see LiveStartActivity).
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.cloudwalk.libproject.callback.FrontLiveCallback;

import java.util.ArrayList;
import java.util.List;

public class Bulider {

    /** The check being started; LiveStartActivity reports to its callback. */
    static Bulider current;

    String licence;
    FrontLiveCallback frontLiveCallback;
    boolean resultPage;
    private boolean frontHack;
    private boolean serverLive;
    private String publicFilePath;
    private List<Integer> lives = new ArrayList<>();
    private int liveCount;
    private boolean random;
    private boolean flag;
    private int times;
    private int liveTime;
    /** What the app last reported with setFaceResult. */
    private int faceResultCode;
    private double faceScore;
    private String sessionId;
    private String faceMessage;

    public Bulider setLicence(String licence) {
        this.licence = licence;
        return this;
    }

    public Bulider setFrontLiveFace(FrontLiveCallback callback) {
        this.frontLiveCallback = callback;
        return this;
    }

    public Bulider isFrontHack(boolean frontHack) {
        this.frontHack = frontHack;
        return this;
    }

    public Bulider isServerLive(boolean serverLive) {
        this.serverLive = serverLive;
        return this;
    }

    public Bulider isResultPage(boolean resultPage) {
        this.resultPage = resultPage;
        return this;
    }

    public Bulider setPublicFilePath(String publicFilePath) {
        this.publicFilePath = publicFilePath;
        return this;
    }

    /** The live actions to ask for and how they are asked, kept as given. */
    public Bulider setLives(List<Integer> lives, int liveCount, boolean random, boolean flag, int times) {
        this.lives = new ArrayList<>(lives);
        this.liveCount = liveCount;
        this.random = random;
        this.flag = flag;
        this.times = times;
        return this;
    }

    /** Seconds allowed per action. */
    public Bulider setLiveTime(int liveTime) {
        this.liveTime = liveTime;
        return this;
    }

    public void startActivity(Context context, Class<?> activity) {
        current = this;
        Intent intent = new Intent(context, activity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setFaceResult(Context context, int resultCode, double faceScore, String sessionId, String message) {
        this.faceResultCode = resultCode;
        this.faceScore = faceScore;
        this.sessionId = sessionId;
        this.faceMessage = message;
    }
}
