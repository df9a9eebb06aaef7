package app.sms.retriever;

/**
 * Information about the calling client app.
 */
public abstract class CpClientInfo {
    /**
     * Application ID.
     */
    public String appId;
    /**
     * Client package name.
     */
    public String packageName;
    /**
     * HMS SDK version.
     */
    public long hmsSdkVersion;
    /**
     * Secondary application ID.
     */
    public String subAppId;
    /**
     * Fields are printed as they are, so unset strings show as null and an unset version shows as
     * 0.
     */
    @Override
    public String toString() {
        return "HuaweiIdCpClientInfo{" +
                "appId=\'" + this.appId + '\'' +
                ", packageName=\'" + this.packageName + '\'' +
                ", hmsSdkVersion=" + this.hmsSdkVersion +
                ", subAppId=" + this.subAppId + '}';
    }
}
