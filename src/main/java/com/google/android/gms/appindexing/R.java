package com.google.android.gms.appindexing;

public final class R {

  public static final class attr {
    /**
     * Indicates the field should be treated as a circle for bi-tonal images.
     */
    public static final int circleCrop = 2130903117;
    /**
     * Sets the aspect ratio for the image.
     */
    public static final int imageAspectRatio = 2130903208;
    /**
     * Sets the adjustment to the aspect ratio of the image.
     */
    public static final int imageAspectRatioAdjust = 2130903209;
  }

  public static final class color {
    public static final int common_action_bar_splitter = 2131034150;
    public static final int common_signin_btn_dark_text_default = 2131034151;
    public static final int common_signin_btn_dark_text_disabled = 2131034152;
    public static final int common_signin_btn_dark_text_focused = 2131034153;
    public static final int common_signin_btn_dark_text_pressed = 2131034154;
    public static final int common_signin_btn_default_background = 2131034155;
    public static final int common_signin_btn_light_text_default = 2131034156;
    public static final int common_signin_btn_light_text_disabled = 2131034157;
    public static final int common_signin_btn_light_text_focused = 2131034158;
    public static final int common_signin_btn_light_text_pressed = 2131034159;
    public static final int common_signin_btn_text_dark = 2131034160;
    public static final int common_signin_btn_text_light = 2131034161;
  }

  public static final class drawable {
    public static final int common_full_open_on_phone = 2131165278;
    public static final int common_ic_googleplayservices = 2131165279;
  }

  public static final class id {
    public static final int adjust_height = 2131230749;
    public static final int adjust_width = 2131230750;
    public static final int none = 2131230823;
    public static final int normal = 2131230824;
    public static final int wrap_content = 2131230911;
  }

  public static final class integer {
    public static final int google_play_services_version = 2131296263;
  }

  public static final class string {
    public static final int auth_google_play_services_client_facebook_display_name = 2131492916;
    public static final int auth_google_play_services_client_google_display_name = 2131492917;
    /**
     * 
          [CHAR LIMIT=1024] Text to display on Android Wear as suggestion starting a notification
          onbarding flow.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131492920;
    /**
     * 
          [CHAR LIMIT=1024] Text to display on Android Wear suggesting that the user update their
          watch.
     */
    public static final int common_android_wear_update_text = 2131492921;
    /**
     * 
          [CHAR_LIMIT=80] Title to display on Android Wear as suggestion to start a Google Play
          Services update.
     */
    public static final int common_android_wear_update_title = 2131492922;
    /**
     * 
          [CHAR_LIMIT=256] Long message text indicating Google Play services Api permission is not
          available on the device.
     */
    public static final int common_google_play_services_api_unavailable_text = 2131492923;
    /**
     * 
          [CHAR LIMIT=20] Button text, to enable an application in settings
          @string/common_google_play_services_enable_button is used when user needs to enable an
          application in Settings
     */
    public static final int common_google_play_services_enable_button = 2131492924;
    /**
     * 
          [CHAR LIMIT=NONE] Long message text indicating the user that they must enable an
          application in settings.
          @string/common_google_play_services_enable_text is used when user needs to update an
          application
     */
    public static final int common_google_play_services_enable_text = 2131492925;
    /**
     * 
          [CHAR LIMIT=NONE] Title for the dialog to indicate that the user needs to enable an
          application.
     */
    public static final int common_google_play_services_enable_title = 2131492926;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131492927;
    /**
     * 
          [CHAR LIMIT=20] Button text, to install an application
          @string/common_google_play_services_install_button is used when user needs to install an
          application
     */
    public static final int common_google_play_services_install_button = 2131492928;
    /**
     * 
          [CHAR LIMIT=NONE] Long message text, indicating the user that they must install an
          application.
          @string/common_google_play_services_install_text_phone is used when user uses phone
          devices
     */
    public static final int common_google_play_services_install_text_phone = 2131492929;
    /**
     * 
          [CHAR LIMIT=NONE] Long message text, indicating the user that they must install an
          application.
          @string/common_google_play_services_install_text_tablet is used when user uses tablet
          devices
     */
    public static final int common_google_play_services_install_text_tablet = 2131492930;
    /**
     * 
          [CHAR LIMIT=NONE] Title for the dialog to indicate that the user needs to install an
          application.
     */
    public static final int common_google_play_services_install_title = 2131492931;
    /**
     * 
          [CHAR LIMIT=30] Text to be displayed in a toast. A toast is used to notify the user of a
          slient error.
     */
    public static final int common_google_play_services_invalid_account_text = 2131492932;
    /**
     * 
          [CHAR LIMIT=NONE] Title for the notification to indicate that the account information is
          invalid.
     */
    public static final int common_google_play_services_invalid_account_title = 2131492933;
    /**
     * 
          [CHAR LIMIT=NONE] Title for the dialog to indicate that the user needs to enable an
          application.
     */
    public static final int common_google_play_services_needs_enabling_title = 2131492934;
    /**
     * 
          [CHAR LIMIT=30] Text to be displayed in a toast. A toast is used to notify the user of a
          slient error.
     */
    public static final int common_google_play_services_network_error_text = 2131492935;
    /**
     * 
          [CHAR LIMIT=NONE] Title for the notification to indicate there is a network error.
     */
    public static final int common_google_play_services_network_error_title = 2131492936;
    /**
     * 
          [CHAR LIMIT=30] Title for the notification to indicate that an update to a Google application
          is needed.
     */
    public static final int common_google_play_services_notification_needs_update_title = 2131492937;
    /**
     * 
          Android L+ [CHAR LIMIT=15] On Android L and higher, Google Play services will display a
          ticker in the status bar when something is wrong with Google Play services. This is the
          contents of the ticker.
     */
    public static final int common_google_play_services_notification_ticker = 2131492938;
    /**
     * 
          [CHAR LIMIT=255] Long message text, indicating the user that they did not signed in to the
          application and it would not be able to save and keep their data.
     */
    public static final int common_google_play_services_sign_in_failed_text = 2131492939;
    /**
     * 
          [CHAR LIMIT=NONE] Title for the notification to indicate that the sign in failed.
     */
    public static final int common_google_play_services_sign_in_failed_title = 2131492940;
    /**
     * 
          [CHAR LIMIT=255] Generic error message text, indicating the user that an error is
          encountered.
     */
    public static final int common_google_play_services_unknown_issue = 2131492941;
    /**
     * 
          [CHAR LIMIT=30] Title for the notification to indicate that Google Play service version is
          too old.
     */
    public static final int common_google_play_services_unsupported_text = 2131492942;
    /**
     * 
          [CHAR LIMIT=30] Title for the notification to indicate that Google Play service version is
          too old.
     */
    public static final int common_google_play_services_unsupported_title = 2131492943;
    /**
     * 
          [CHAR LIMIT=20] Button text, to update an application
          @string/common_google_play_services_update_button is used when user needs to update an
          application
     */
    public static final int common_google_play_services_update_button = 2131492944;
    /**
     * 
          [CHAR LIMIT=NONE] Long message text indicating the user that they must update an
          application.
          @string/common_google_play_services_update_text is used when user needs to update an
          application
     */
    public static final int common_google_play_services_update_text = 2131492945;
    /**
     * 
          [CHAR LIMIT=NONE] Title for the dialog to indicate that the user needs to update an
          application.
     */
    public static final int common_google_play_services_update_title = 2131492946;
    /**
     * 
          [CHAR LIMIT=NONE] Text shown to the user in the progress indicator when an update is
          in progress.
     */
    public static final int common_google_play_services_updating_text = 2131492947;
    /**
     * 
          [CHAR LIMIT=NONE] Text shown to the user in the progress indicator when an update is scheduled.
     */
    public static final int common_google_play_services_updating_title = 2131492948;
    /**
     * 
          The "Open" button and title for a button that allows the user to continue setup on their
          desktop browser. This is shown instead of the normal failure view in the site-to-site setup
          flow when an Android phone receives a deep-link to continue that setup.
     */
    public static final int common_open_on_phone = 2131492949;
  }

  public static final class styleable {
    public static final int[] LoadingImageView = { 2130903117, 2130903208, 2130903209 };
    /**
     * <p>This symbol is the offset where the {@link com.google.android.gms.R.attr#circleCrop}
     * attribute's value can be found in the {@link #LoadingImageView} array.
     * 
     * @attr name com.google.android.gms:circleCrop
     */
    public static final int LoadingImageView_circleCrop = 0;
    /**
     * <p>This symbol is the offset where the {@link com.google.android.gms.R.attr#imageAspectRatio}
     * attribute's value can be found in the {@link #LoadingImageView} array.
     * 
     * @attr name com.google.android.gms:imageAspectRatio
     */
    public static final int LoadingImageView_imageAspectRatio = 1;
    /**
     * <p>This symbol is the offset where the {@link com.google.android.gms.R.attr#imageAspectRatioAdjust}
     * attribute's value can be found in the {@link #LoadingImageView} array.
     * 
     * @attr name com.google.android.gms:imageAspectRatioAdjust
     */
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
  };
}
