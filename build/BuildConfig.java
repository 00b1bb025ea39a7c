package net.dalmefen;

/** The build's constants, as Android's build would generate them (copied into the sources by build/prepare.sh). */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.dalmefen";
  public static final String BUILD_TYPE = "release";
  public static final int versionCode = 1;
  public static final String versionName = "1.0";
  /** The year, money and time parts that name the uploaded log package (see AppUtil.getPlatInfo). */
  public static final String YEARSTR = "2026";
  public static final String MONEYSTR = "0";
  public static final String TIMESTR = "0";
  /** "year;money;time;..." overrides the three parts above when it has more than three fields. */
  public static final String INFOSTR = "";
}
