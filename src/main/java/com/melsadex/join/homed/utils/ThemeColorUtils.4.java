package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

/**
 * describe：切换主题色工具类
 */

public class ThemeColorUtils {
    /**
     * Holds the last color resource id chosen by mapThemeColor, not a resolved color value. It
     * starts at -1, which no mapping assigns, so -1 means no theme has been mapped yet. Callers
     * that need an actual color must resolve this id through Android resources first.
     */
    static int themeColor = -1;

    // Maps a theme id to its color resource; unknown ids fall back to homed_theme0.
    private static  void mapThemeColor(final int themeStyle) {
        // Left without an initial value. The compiler only accepts the read after the switch
        // because every case and the default assign it; a new case that skips the assignment will
        // not compile.
        int themeColorStyle;
        // Each case needs an exact id. Within each hundred from 3000 to 3900 the listed ids step
        // by 4 (for example 3000, 3004 … 3096) and end with one extra id at xx99. Ids between the
        // steps, such as 3001 or 3098, fall to the default. Every listed id must have a matching
        // homed_themeNNNN color resource, or the class will not compile.
        switch (themeStyle) {
            // The ids from 3000 through 3099 form the first block. Later blocks repeat the same
            // pattern one hundred higher each time.
            case 3000:
                themeColorStyle = R.color.homed_theme3000;
                break;
            case 3004:
                themeColorStyle = R.color.homed_theme3004;
                break;
            case 3008:
                themeColorStyle = R.color.homed_theme3008;
                break;
            case 3012:
                themeColorStyle = R.color.homed_theme3012;
                break;
            case 3016:
                themeColorStyle = R.color.homed_theme3016;
                break;
            case 3020:
                themeColorStyle = R.color.homed_theme3020;
                break;
            case 3024:
                themeColorStyle = R.color.homed_theme3024;
                break;
            case 3028:
                themeColorStyle = R.color.homed_theme3028;
                break;
            case 3032:
                themeColorStyle = R.color.homed_theme3032;
                break;
            case 3036:
                themeColorStyle = R.color.homed_theme3036;
                break;
            case 3040:
                themeColorStyle = R.color.homed_theme3040;
                break;
            case 3044:
                themeColorStyle = R.color.homed_theme3044;
                break;
            case 3048:
                themeColorStyle = R.color.homed_theme3048;
                break;
            case 3052:
                themeColorStyle = R.color.homed_theme3052;
                break;
            case 3056:
                themeColorStyle = R.color.homed_theme3056;
                break;
            case 3060:
                themeColorStyle = R.color.homed_theme3060;
                break;
            case 3064:
                themeColorStyle = R.color.homed_theme3064;
                break;
            case 3068:
                themeColorStyle = R.color.homed_theme3068;
                break;
            case 3072:
                themeColorStyle = R.color.homed_theme3072;
                break;
            case 3076:
                themeColorStyle = R.color.homed_theme3076;
                break;
            case 3080:
                themeColorStyle = R.color.homed_theme3080;
                break;
            case 3084:
                themeColorStyle = R.color.homed_theme3084;
                break;
            case 3088:
                themeColorStyle = R.color.homed_theme3088;
                break;
            case 3092:
                themeColorStyle = R.color.homed_theme3092;
                break;
            case 3096:
                themeColorStyle = R.color.homed_theme3096;
                break;
            // 3099 breaks the step of 4, since 3096 + 4 would be 3100. It is listed on its own and
            // maps to its own resource; it is not an alias of 3096 or 3100.
            case 3099:
                themeColorStyle = R.color.homed_theme3099;
                break;
            // The 3100 block starts here and follows the same layout: steps of 4 up to 3196, then
            // 3199.
            case 3100:
                themeColorStyle = R.color.homed_theme3100;
                break;
            case 3104:
                themeColorStyle = R.color.homed_theme3104;
                break;
            case 3108:
                themeColorStyle = R.color.homed_theme3108;
                break;
            case 3112:
                themeColorStyle = R.color.homed_theme3112;
                break;
            case 3116:
                themeColorStyle = R.color.homed_theme3116;
                break;
            case 3120:
                themeColorStyle = R.color.homed_theme3120;
                break;
            case 3124:
                themeColorStyle = R.color.homed_theme3124;
                break;
            case 3128:
                themeColorStyle = R.color.homed_theme3128;
                break;
            case 3132:
                themeColorStyle = R.color.homed_theme3132;
                break;
            case 3136:
                themeColorStyle = R.color.homed_theme3136;
                break;
            case 3140:
                themeColorStyle = R.color.homed_theme3140;
                break;
            case 3144:
                themeColorStyle = R.color.homed_theme3144;
                break;
            case 3148:
                themeColorStyle = R.color.homed_theme3148;
                break;
            case 3152:
                themeColorStyle = R.color.homed_theme3152;
                break;
            case 3156:
                themeColorStyle = R.color.homed_theme3156;
                break;
            case 3160:
                themeColorStyle = R.color.homed_theme3160;
                break;
            case 3164:
                themeColorStyle = R.color.homed_theme3164;
                break;
            case 3168:
                themeColorStyle = R.color.homed_theme3168;
                break;
            case 3172:
                themeColorStyle = R.color.homed_theme3172;
                break;
            case 3176:
                themeColorStyle = R.color.homed_theme3176;
                break;
            case 3180:
                themeColorStyle = R.color.homed_theme3180;
                break;
            case 3184:
                themeColorStyle = R.color.homed_theme3184;
                break;
            case 3188:
                themeColorStyle = R.color.homed_theme3188;
                break;
            case 3192:
                themeColorStyle = R.color.homed_theme3192;
                break;
            case 3196:
                themeColorStyle = R.color.homed_theme3196;
                break;
            case 3199:
                themeColorStyle = R.color.homed_theme3199;
                break;
            // The 3200 block: 3200 to 3296 in steps of 4, then 3299.
            case 3200:
                themeColorStyle = R.color.homed_theme3200;
                break;
            case 3204:
                themeColorStyle = R.color.homed_theme3204;
                break;
            case 3208:
                themeColorStyle = R.color.homed_theme3208;
                break;
            case 3212:
                themeColorStyle = R.color.homed_theme3212;
                break;
            case 3216:
                themeColorStyle = R.color.homed_theme3216;
                break;
            case 3220:
                themeColorStyle = R.color.homed_theme3220;
                break;
            case 3224:
                themeColorStyle = R.color.homed_theme3224;
                break;
            case 3228:
                themeColorStyle = R.color.homed_theme3228;
                break;
            case 3232:
                themeColorStyle = R.color.homed_theme3232;
                break;
            case 3236:
                themeColorStyle = R.color.homed_theme3236;
                break;
            case 3240:
                themeColorStyle = R.color.homed_theme3240;
                break;
            case 3244:
                themeColorStyle = R.color.homed_theme3244;
                break;
            case 3248:
                themeColorStyle = R.color.homed_theme3248;
                break;
            case 3252:
                themeColorStyle = R.color.homed_theme3252;
                break;
            case 3256:
                themeColorStyle = R.color.homed_theme3256;
                break;
            case 3260:
                themeColorStyle = R.color.homed_theme3260;
                break;
            case 3264:
                themeColorStyle = R.color.homed_theme3264;
                break;
            case 3268:
                themeColorStyle = R.color.homed_theme3268;
                break;
            case 3272:
                themeColorStyle = R.color.homed_theme3272;
                break;
            case 3276:
                themeColorStyle = R.color.homed_theme3276;
                break;
            case 3280:
                themeColorStyle = R.color.homed_theme3280;
                break;
            case 3284:
                themeColorStyle = R.color.homed_theme3284;
                break;
            case 3288:
                themeColorStyle = R.color.homed_theme3288;
                break;
            case 3292:
                themeColorStyle = R.color.homed_theme3292;
                break;
            case 3296:
                themeColorStyle = R.color.homed_theme3296;
                break;
            case 3299:
                themeColorStyle = R.color.homed_theme3299;
                break;
            // The 3300 block: 3300 to 3396 in steps of 4, then 3399.
            case 3300:
                themeColorStyle = R.color.homed_theme3300;
                break;
            case 3304:
                themeColorStyle = R.color.homed_theme3304;
                break;
            case 3308:
                themeColorStyle = R.color.homed_theme3308;
                break;
            case 3312:
                themeColorStyle = R.color.homed_theme3312;
                break;
            case 3316:
                themeColorStyle = R.color.homed_theme3316;
                break;
            case 3320:
                themeColorStyle = R.color.homed_theme3320;
                break;
            case 3324:
                themeColorStyle = R.color.homed_theme3324;
                break;
            case 3328:
                themeColorStyle = R.color.homed_theme3328;
                break;
            case 3332:
                themeColorStyle = R.color.homed_theme3332;
                break;
            case 3336:
                themeColorStyle = R.color.homed_theme3336;
                break;
            case 3340:
                themeColorStyle = R.color.homed_theme3340;
                break;
            case 3344:
                themeColorStyle = R.color.homed_theme3344;
                break;
            case 3348:
                themeColorStyle = R.color.homed_theme3348;
                break;
            case 3352:
                themeColorStyle = R.color.homed_theme3352;
                break;
            case 3356:
                themeColorStyle = R.color.homed_theme3356;
                break;
            case 3360:
                themeColorStyle = R.color.homed_theme3360;
                break;
            case 3364:
                themeColorStyle = R.color.homed_theme3364;
                break;
            case 3368:
                themeColorStyle = R.color.homed_theme3368;
                break;
            case 3372:
                themeColorStyle = R.color.homed_theme3372;
                break;
            case 3376:
                themeColorStyle = R.color.homed_theme3376;
                break;
            case 3380:
                themeColorStyle = R.color.homed_theme3380;
                break;
            case 3384:
                themeColorStyle = R.color.homed_theme3384;
                break;
            case 3388:
                themeColorStyle = R.color.homed_theme3388;
                break;
            case 3392:
                themeColorStyle = R.color.homed_theme3392;
                break;
            case 3396:
                themeColorStyle = R.color.homed_theme3396;
                break;
            case 3399:
                themeColorStyle = R.color.homed_theme3399;
                break;

            // The 3400 block: 3400 to 3496 in steps of 4, then 3499.
            case 3400:
                themeColorStyle = R.color.homed_theme3400;
                break;
            case 3404:
                themeColorStyle = R.color.homed_theme3404;
                break;
            case 3408:
                themeColorStyle = R.color.homed_theme3408;
                break;
            case 3412:
                themeColorStyle = R.color.homed_theme3412;
                break;
            case 3416:
                themeColorStyle = R.color.homed_theme3416;
                break;
            case 3420:
                themeColorStyle = R.color.homed_theme3420;
                break;
            case 3424:
                themeColorStyle = R.color.homed_theme3424;
                break;
            case 3428:
                themeColorStyle = R.color.homed_theme3428;
                break;
            case 3432:
                themeColorStyle = R.color.homed_theme3432;
                break;
            case 3436:
                themeColorStyle = R.color.homed_theme3436;
                break;
            case 3440:
                themeColorStyle = R.color.homed_theme3440;
                break;
            case 3444:
                themeColorStyle = R.color.homed_theme3444;
                break;
            case 3448:
                themeColorStyle = R.color.homed_theme3448;
                break;
            case 3452:
                themeColorStyle = R.color.homed_theme3452;
                break;
            case 3456:
                themeColorStyle = R.color.homed_theme3456;
                break;
            case 3460:
                themeColorStyle = R.color.homed_theme3460;
                break;
            case 3464:
                themeColorStyle = R.color.homed_theme3464;
                break;
            case 3468:
                themeColorStyle = R.color.homed_theme3468;
                break;
            case 3472:
                themeColorStyle = R.color.homed_theme3472;
                break;
            case 3476:
                themeColorStyle = R.color.homed_theme3476;
                break;
            case 3480:
                themeColorStyle = R.color.homed_theme3480;
                break;
            case 3484:
                themeColorStyle = R.color.homed_theme3484;
                break;
            case 3488:
                themeColorStyle = R.color.homed_theme3488;
                break;
            case 3492:
                themeColorStyle = R.color.homed_theme3492;
                break;
            case 3496:
                themeColorStyle = R.color.homed_theme3496;
                break;
            case 3499:
                themeColorStyle = R.color.homed_theme3499;
                break;

            // The 3500 block: 3500 to 3596 in steps of 4, then 3599.
            case 3500:
                themeColorStyle = R.color.homed_theme3500;
                break;
            case 3504:
                themeColorStyle = R.color.homed_theme3504;
                break;
            case 3508:
                themeColorStyle = R.color.homed_theme3508;
                break;
            case 3512:
                themeColorStyle = R.color.homed_theme3512;
                break;
            case 3516:
                themeColorStyle = R.color.homed_theme3516;
                break;
            case 3520:
                themeColorStyle = R.color.homed_theme3520;
                break;
            case 3524:
                themeColorStyle = R.color.homed_theme3524;
                break;
            case 3528:
                themeColorStyle = R.color.homed_theme3528;
                break;
            case 3532:
                themeColorStyle = R.color.homed_theme3532;
                break;
            case 3536:
                themeColorStyle = R.color.homed_theme3536;
                break;
            case 3540:
                themeColorStyle = R.color.homed_theme3540;
                break;
            case 3544:
                themeColorStyle = R.color.homed_theme3544;
                break;
            case 3548:
                themeColorStyle = R.color.homed_theme3548;
                break;
            case 3552:
                themeColorStyle = R.color.homed_theme3552;
                break;
            case 3556:
                themeColorStyle = R.color.homed_theme3556;
                break;
            case 3560:
                themeColorStyle = R.color.homed_theme3560;
                break;
            case 3564:
                themeColorStyle = R.color.homed_theme3564;
                break;
            case 3568:
                themeColorStyle = R.color.homed_theme3568;
                break;
            case 3572:
                themeColorStyle = R.color.homed_theme3572;
                break;
            case 3576:
                themeColorStyle = R.color.homed_theme3576;
                break;
            case 3580:
                themeColorStyle = R.color.homed_theme3580;
                break;
            case 3584:
                themeColorStyle = R.color.homed_theme3584;
                break;
            case 3588:
                themeColorStyle = R.color.homed_theme3588;
                break;
            case 3592:
                themeColorStyle = R.color.homed_theme3592;
                break;
            case 3596:
                themeColorStyle = R.color.homed_theme3596;
                break;
            case 3599:
                themeColorStyle = R.color.homed_theme3599;
                break;

            // The 3600 block: 3600 to 3696 in steps of 4, then 3699. The blank line after 3600
            // does not change the matching.
            case 3600:
                themeColorStyle = R.color.homed_theme3600;
                break;

            case 3604:
                themeColorStyle = R.color.homed_theme3604;
                break;
            case 3608:
                themeColorStyle = R.color.homed_theme3608;
                break;
            case 3612:
                themeColorStyle = R.color.homed_theme3612;
                break;
            case 3616:
                themeColorStyle = R.color.homed_theme3616;
                break;
            case 3620:
                themeColorStyle = R.color.homed_theme3620;
                break;
            case 3624:
                themeColorStyle = R.color.homed_theme3624;
                break;
            case 3628:
                themeColorStyle = R.color.homed_theme3628;
                break;
            case 3632:
                themeColorStyle = R.color.homed_theme3632;
                break;
            case 3636:
                themeColorStyle = R.color.homed_theme3636;
                break;
            case 3640:
                themeColorStyle = R.color.homed_theme3640;
                break;
            case 3644:
                themeColorStyle = R.color.homed_theme3644;
                break;
            case 3648:
                themeColorStyle = R.color.homed_theme3648;
                break;
            case 3652:
                themeColorStyle = R.color.homed_theme3652;
                break;
            case 3656:
                themeColorStyle = R.color.homed_theme3656;
                break;
            case 3660:
                themeColorStyle = R.color.homed_theme3660;
                break;
            case 3664:
                themeColorStyle = R.color.homed_theme3664;
                break;
            case 3668:
                themeColorStyle = R.color.homed_theme3668;
                break;
            case 3672:
                themeColorStyle = R.color.homed_theme3672;
                break;
            case 3676:
                themeColorStyle = R.color.homed_theme3676;
                break;
            case 3680:
                themeColorStyle = R.color.homed_theme3680;
                break;
            case 3684:
                themeColorStyle = R.color.homed_theme3684;
                break;
            case 3688:
                themeColorStyle = R.color.homed_theme3688;
                break;
            case 3692:
                themeColorStyle = R.color.homed_theme3692;
                break;
            case 3696:
                themeColorStyle = R.color.homed_theme3696;
                break;
            case 3699:
                themeColorStyle = R.color.homed_theme3699;
                break;

            // The 3700 block: 3700 to 3796 in steps of 4, then 3799.
            case 3700:
                themeColorStyle = R.color.homed_theme3700;
                break;
            case 3704:
                themeColorStyle = R.color.homed_theme3704;
                break;
            case 3708:
                themeColorStyle = R.color.homed_theme3708;
                break;
            case 3712:
                themeColorStyle = R.color.homed_theme3712;
                break;
            case 3716:
                themeColorStyle = R.color.homed_theme3716;
                break;
            case 3720:
                themeColorStyle = R.color.homed_theme3720;
                break;
            case 3724:
                themeColorStyle = R.color.homed_theme3724;
                break;
            case 3728:
                themeColorStyle = R.color.homed_theme3728;
                break;
            case 3732:
                themeColorStyle = R.color.homed_theme3732;
                break;
            case 3736:
                themeColorStyle = R.color.homed_theme3736;
                break;
            case 3740:
                themeColorStyle = R.color.homed_theme3740;
                break;
            case 3744:
                themeColorStyle = R.color.homed_theme3744;
                break;
            case 3748:
                themeColorStyle = R.color.homed_theme3748;
                break;
            case 3752:
                themeColorStyle = R.color.homed_theme3752;
                break;
            case 3756:
                themeColorStyle = R.color.homed_theme3756;
                break;
            case 3760:
                themeColorStyle = R.color.homed_theme3760;
                break;
            case 3764:
                themeColorStyle = R.color.homed_theme3764;
                break;
            case 3768:
                themeColorStyle = R.color.homed_theme3768;
                break;
            case 3772:
                themeColorStyle = R.color.homed_theme3772;
                break;
            case 3776:
                themeColorStyle = R.color.homed_theme3776;
                break;
            case 3780:
                themeColorStyle = R.color.homed_theme3780;
                break;
            case 3784:
                themeColorStyle = R.color.homed_theme3784;
                break;
            case 3788:
                themeColorStyle = R.color.homed_theme3788;
                break;
            case 3792:
                themeColorStyle = R.color.homed_theme3792;
                break;
            case 3796:
                themeColorStyle = R.color.homed_theme3796;
                break;
            case 3799:
                themeColorStyle = R.color.homed_theme3799;
                break;

            // The 3800 block: 3800 to 3896 in steps of 4, then 3899.
            case 3800:
                themeColorStyle = R.color.homed_theme3800;
                break;
            case 3804:
                themeColorStyle = R.color.homed_theme3804;
                break;
            case 3808:
                themeColorStyle = R.color.homed_theme3808;
                break;
            case 3812:
                themeColorStyle = R.color.homed_theme3812;
                break;
            case 3816:
                themeColorStyle = R.color.homed_theme3816;
                break;
            case 3820:
                themeColorStyle = R.color.homed_theme3820;
                break;
            case 3824:
                themeColorStyle = R.color.homed_theme3824;
                break;
            case 3828:
                themeColorStyle = R.color.homed_theme3828;
                break;
            case 3832:
                themeColorStyle = R.color.homed_theme3832;
                break;
            case 3836:
                themeColorStyle = R.color.homed_theme3836;
                break;
            case 3840:
                themeColorStyle = R.color.homed_theme3840;
                break;
            case 3844:
                themeColorStyle = R.color.homed_theme3844;
                break;
            case 3848:
                themeColorStyle = R.color.homed_theme3848;
                break;
            case 3852:
                themeColorStyle = R.color.homed_theme3852;
                break;
            case 3856:
                themeColorStyle = R.color.homed_theme3856;
                break;
            case 3860:
                themeColorStyle = R.color.homed_theme3860;
                break;
            case 3864:
                themeColorStyle = R.color.homed_theme3864;
                break;
            case 3868:
                themeColorStyle = R.color.homed_theme3868;
                break;
            case 3872:
                themeColorStyle = R.color.homed_theme3872;
                break;
            case 3876:
                themeColorStyle = R.color.homed_theme3876;
                break;
            case 3880:
                themeColorStyle = R.color.homed_theme3880;
                break;
            case 3884:
                themeColorStyle = R.color.homed_theme3884;
                break;
            case 3888:
                themeColorStyle = R.color.homed_theme3888;
                break;
            case 3892:
                themeColorStyle = R.color.homed_theme3892;
                break;
            case 3896:
                themeColorStyle = R.color.homed_theme3896;
                break;
            case 3899:
                themeColorStyle = R.color.homed_theme3899;
                break;

            // The 3900 block: 3900 to 3996 in steps of 4, then 3999. It is the highest id with its
            // own resource.
            case 3900:
                themeColorStyle = R.color.homed_theme3900;
                break;
            case 3904:
                themeColorStyle = R.color.homed_theme3904;
                break;
            case 3908:
                themeColorStyle = R.color.homed_theme3908;
                break;
            case 3912:
                themeColorStyle = R.color.homed_theme3912;
                break;
            case 3916:
                themeColorStyle = R.color.homed_theme3916;
                break;
            case 3920:
                themeColorStyle = R.color.homed_theme3920;
                break;
            case 3924:
                themeColorStyle = R.color.homed_theme3924;
                break;
            case 3928:
                themeColorStyle = R.color.homed_theme3928;
                break;
            case 3932:
                themeColorStyle = R.color.homed_theme3932;
                break;
            case 3936:
                themeColorStyle = R.color.homed_theme3936;
                break;
            case 3940:
                themeColorStyle = R.color.homed_theme3940;
                break;
            case 3944:
                themeColorStyle = R.color.homed_theme3944;
                break;
            case 3948:
                themeColorStyle = R.color.homed_theme3948;
                break;
            case 3952:
                themeColorStyle = R.color.homed_theme3952;
                break;
            case 3956:
                themeColorStyle = R.color.homed_theme3956;
                break;
            case 3960:
                themeColorStyle = R.color.homed_theme3960;
                break;
            case 3964:
                themeColorStyle = R.color.homed_theme3964;
                break;
            case 3968:
                themeColorStyle = R.color.homed_theme3968;
                break;
            case 3972:
                themeColorStyle = R.color.homed_theme3972;
                break;
            case 3976:
                themeColorStyle = R.color.homed_theme3976;
                break;
            case 3980:
                themeColorStyle = R.color.homed_theme3980;
                break;
            case 3984:
                themeColorStyle = R.color.homed_theme3984;
                break;
            case 3988:
                themeColorStyle = R.color.homed_theme3988;
                break;
            case 3992:
                themeColorStyle = R.color.homed_theme3992;
                break;
            case 3996:
                themeColorStyle = R.color.homed_theme3996;
                break;
            case 3999:
                themeColorStyle = R.color.homed_theme3999;
                break;
            // Any id not listed lands here. That covers zero, negatives, ids below 3000 or above
            // 3999, and in-between values such as 3002. So an unknown theme still yields a real
            // color resource, and themeColor never keeps -1 after this method runs.
            default:
                themeColorStyle = R.color.homed_theme0;
                break;
        }
        // The write happens once, after the switch. Each call replaces the previous value, so the
        // most recent call always wins.
        themeColor = themeColorStyle;
    }
}
