package com.ixriza.sdk.user.base.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The passport server's answer on an email or mobile: whether a passport exists for it, whether
 * it still has to be verified, and whether it is verified.
 */
public class PassportAccountCheckResult {

    @SerializedName("passportcreated")
    private boolean passportCreated;
    @SerializedName("validflag")
    private boolean validFlag;
    @SerializedName("verifiedflag")
    private boolean verifiedFlag;

    public static PassportAccountCheckResult parseChannelInfo(String json) {
        return new Gson().fromJson(json, PassportAccountCheckResult.class);
    }

    public boolean isPassportCreated() {
        return passportCreated;
    }

    public void setPassportCreated(boolean passportCreated) {
        this.passportCreated = passportCreated;
    }

    public boolean isValidFlag() {
        return validFlag;
    }

    public void setValidFlag(boolean validFlag) {
        this.validFlag = validFlag;
    }

    public boolean isVerifiedFlag() {
        return verifiedFlag;
    }

    public void setVerifiedFlag(boolean verifiedFlag) {
        this.verifiedFlag = verifiedFlag;
    }
}
