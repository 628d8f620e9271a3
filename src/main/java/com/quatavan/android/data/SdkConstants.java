/*
 * Collects the SDK's fixed values as interface fields, which the language makes public, static and
 * final: config file names, JSON key names, the privacy notice text, a request timeout, server
 * endpoint paths, a public key, a JavaScript bridge name and version info. Nothing here changes at
 * runtime, and other code reads these values by name.
 */
package com.quatavan.android.data;

public interface SdkConstants {

    /**
     * SDK signature configuration file
     */
    String signConfigFile = "quatavan_sign_config.json";

    /**
     * SDK configuration file
     */
    String configFile = "quatavan_config.json";

    /**
     * SDK channel information file
     */
    String channelConfigFile = "quatavan_channel.json";

    /**
     * appIdKey and appUniTokenKey hold key names, not values; the actual id and token are looked
     * up under these names.
     */
    String appIdKey = "AppId";

    String appUniTokenKey = "AppUniToken";

    String simulatorTag = "OpenSimulator";

    String appKeyName = "AppKey";

    /**
     * Main channel tag
     */
    String mainChannelTag = "yxchannelmain";

    String brandTag = "boRan";

    String jsAppIdKey = "JAppId";

    /**
     * Splash screen switch
     */
    String splashSwitchKey = "SplashSwitch";

    /**
     * Privacy statement
     */
    String privacyNotice = "在此特别提醒您在注册成为用户之前，请认真阅读本《隐私政策》与《用户协议》，确保您充分理解本协议中各条款。请您审慎阅读并选择接受或不接受本协议。您的注册、登录、使用等行为将视为对本协议的接受，并同意接受本协议《各项条款的约束》。";

    /**
     * Privacy and agreement titles
     */
    String[] policyTitles = new String[]{"《隐私政策》", "《用户协议》"};

    /**
     * Request timeout in milliseconds, so 3000 means three seconds; it is declared long, which is
     * the usual type for millisecond durations.
     */
    long requestTimeoutMs = 3000;

    int tokenLength = 48;

    /**
     * interface path
     */
    interface ApiPaths {

        /**
         * Each path starts with a slash and has no host part, so a base address must be put in
         * front of it to form a full address.
         */
        String initPath = "/init";

        String loginUserPath = "/login/user";

        String loginPlatformPath = "/login/platform";

        String gameRolePath = "/game_role";

        String gameInitPath = "/game/init";

        String gameOrderInfoPath = "/game/order_info";

        String logoutPath = "/logout";

        String regPhonePath = "/reg/get_phone";

        String regUserNamePath = "/reg/user_name";

        String regAuthPhonePath = "/reg/auth_phone";

        String crashPath = "/crash";

        String gameCheckIdentifyPath = "/game/check/identify";

        String identifySetPath = "/info/identify_set";

        String phoneBindCodePath = "/info/phone_bind/get_code";

        String phoneBindAuthPath = "/info/phone_bind/auth_code";

        String trumpetListPath = "/trumpet/list";

        String trumpetAddPath = "/trumpet/add";

        String trumpetSetRemarkPath = "/trumpet/set_remark";

        String trumpetCheckPath = "/trumpet/check";

        String gameSdkIdentifyPath = "/game/sdk/identify";

        String handleRequestPath = "/handle_request";
    }

    /**
     * RSA public key
     */
    String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXVfYj8uxD08XhVbHOCMRW2FmY21PdAokpnWB1HNCDn4TBu7N/eNvV6MRgGAZyhFAq3okPy4FMVLCP7YX8bt/kU1kkQT2su0+m6wTivkMD6WIpij8nJjLuhk2HHeMptzfwdFecfGNnDYSzCUqUCzkB/ghBfqZQl5o31ttlwIYlyQIDAQAB";


    String jsBridgeName = "appAndroidJS";

    /**
     * SDK version code
     */
    int versionCode = 944;

    /**
     * SDK version name
     */
    String sdkVersion = "9.4.4";

}
