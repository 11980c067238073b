package rocket.vehiclemgr.android.obd2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "rocket.vehiclemgr.android.obd2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 407;
  public static final String VERSION_NAME = "13.3.1";
  public static final boolean IS_DEBUG = false;
  public static final boolean IS_GOOGLE = false;
  public static final boolean IS_VIVO = true;
  public static final boolean IS_HUAWEI = false;
  public static final boolean IS_SEXFOUR = true;
  public static final boolean isLoadAd = true;
  public static final boolean isShowArea = true;
  public static final boolean isShowEngineSound = true;
  public static final String channel = "vivo";
  public static final String PK = "rocket.vehiclemgr.android.obd2";
  public static final String HeFeng_publicid = "YOUR_HEFENG_PUBLIC_ID";
  public static final String HeFeng_key = "YOUR_HEFENG_KEY";
  public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
  public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
  public static final boolean isCheckUpdate = true;
}
