package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

/**
 * Holds the single current theme color for the whole process as a static field, so every caller
 * reads the same value and the last call to applyThemeColor3 wins.
 */
public class ThemeColorUtils {
    /**
     * This stores a color resource id from R.color, not a resolved ARGB value, so it must go
     * through a resources lookup before it is painted. It stays -1 until applyThemeColor3 runs,
     * and a caller that passes -1 straight to a resource lookup will get no valid color.
     */
    static int themeColor = -1;

    // Maps theme ids 7000-7999 to their color resource; unknown ids fall back to homed_theme0.
    private static void applyThemeColor3(int id) {
        // Only ids that are a multiple of 4 from 7000, plus the x99 id of each hundred, have their
        // own color. Every other id in the range takes the default branch, so 7001 or 7098 gets
        // homed_theme0 and not a neighbouring color. A new theme id needs both a case here and a
        // matching R.color entry, or this file will not compile.
        switch (id) {
            case 7000:
                // Every case only assigns and breaks. Leaving out a break would fall through and
                // overwrite this with the next case's color, so that id would silently show its
                // neighbour's theme.
                themeColor = R.color.homed_theme7000;
                break;
            case 7004:
                themeColor = R.color.homed_theme7004;
                break;
            case 7008:
                themeColor = R.color.homed_theme7008;
                break;
            case 7012:
                themeColor = R.color.homed_theme7012;
                break;
            case 7016:
                themeColor = R.color.homed_theme7016;
                break;
            case 7020:
                themeColor = R.color.homed_theme7020;
                break;
            case 7024:
                themeColor = R.color.homed_theme7024;
                break;
            case 7028:
                themeColor = R.color.homed_theme7028;
                break;
            case 7032:
                themeColor = R.color.homed_theme7032;
                break;
            case 7036:
                themeColor = R.color.homed_theme7036;
                break;
            case 7040:
                themeColor = R.color.homed_theme7040;
                break;
            case 7044:
                themeColor = R.color.homed_theme7044;
                break;
            case 7048:
                themeColor = R.color.homed_theme7048;
                break;
            case 7052:
                themeColor = R.color.homed_theme7052;
                break;
            case 7056:
                themeColor = R.color.homed_theme7056;
                break;
            case 7060:
                themeColor = R.color.homed_theme7060;
                break;
            case 7064:
                themeColor = R.color.homed_theme7064;
                break;
            case 7068:
                themeColor = R.color.homed_theme7068;
                break;
            case 7072:
                themeColor = R.color.homed_theme7072;
                break;
            case 7076:
                themeColor = R.color.homed_theme7076;
                break;
            case 7080:
                themeColor = R.color.homed_theme7080;
                break;
            case 7084:
                themeColor = R.color.homed_theme7084;
                break;
            case 7088:
                themeColor = R.color.homed_theme7088;
                break;
            case 7092:
                themeColor = R.color.homed_theme7092;
                break;
            case 7096:
                themeColor = R.color.homed_theme7096;
                break;
            // The x99 ids break the step of 4. 7096 + 4 would give 7100, so 7099 is listed on its
            // own, and the same holds for 7199, 7299 and so on up to 7999.
            case 7099:
                themeColor = R.color.homed_theme7099;
                break;
            // The following hundred starts again at x00 on the step of 4. From here 7100, 7104,
            // ... 7196 each map to the color of the same number.
            case 7100:
                themeColor = R.color.homed_theme7100;
                break;
            case 7104:
                themeColor = R.color.homed_theme7104;
                break;
            case 7108:
                themeColor = R.color.homed_theme7108;
                break;
            case 7112:
                themeColor = R.color.homed_theme7112;
                break;
            case 7116:
                themeColor = R.color.homed_theme7116;
                break;
            case 7120:
                themeColor = R.color.homed_theme7120;
                break;
            case 7124:
                themeColor = R.color.homed_theme7124;
                break;
            case 7128:
                themeColor = R.color.homed_theme7128;
                break;
            case 7132:
                themeColor = R.color.homed_theme7132;
                break;
            case 7136:
                themeColor = R.color.homed_theme7136;
                break;
            case 7140:
                themeColor = R.color.homed_theme7140;
                break;
            case 7144:
                themeColor = R.color.homed_theme7144;
                break;
            case 7148:
                themeColor = R.color.homed_theme7148;
                break;
            case 7152:
                themeColor = R.color.homed_theme7152;
                break;
            case 7156:
                themeColor = R.color.homed_theme7156;
                break;
            case 7160:
                themeColor = R.color.homed_theme7160;
                break;
            case 7164:
                themeColor = R.color.homed_theme7164;
                break;
            case 7168:
                themeColor = R.color.homed_theme7168;
                break;
            case 7172:
                themeColor = R.color.homed_theme7172;
                break;
            case 7176:
                themeColor = R.color.homed_theme7176;
                break;
            case 7180:
                themeColor = R.color.homed_theme7180;
                break;
            case 7184:
                themeColor = R.color.homed_theme7184;
                break;
            case 7188:
                themeColor = R.color.homed_theme7188;
                break;
            case 7192:
                themeColor = R.color.homed_theme7192;
                break;
            case 7196:
                themeColor = R.color.homed_theme7196;
                break;
            case 7199:
                themeColor = R.color.homed_theme7199;
                break;
            case 7200:
                themeColor = R.color.homed_theme7200;
                break;
            case 7204:
                themeColor = R.color.homed_theme7204;
                break;
            case 7208:
                themeColor = R.color.homed_theme7208;
                break;
            case 7212:
                themeColor = R.color.homed_theme7212;
                break;
            case 7216:
                themeColor = R.color.homed_theme7216;
                break;
            case 7220:
                themeColor = R.color.homed_theme7220;
                break;
            case 7224:
                themeColor = R.color.homed_theme7224;
                break;
            case 7228:
                themeColor = R.color.homed_theme7228;
                break;
            case 7232:
                themeColor = R.color.homed_theme7232;
                break;
            case 7236:
                themeColor = R.color.homed_theme7236;
                break;
            case 7240:
                themeColor = R.color.homed_theme7240;
                break;
            case 7244:
                themeColor = R.color.homed_theme7244;
                break;
            case 7248:
                themeColor = R.color.homed_theme7248;
                break;
            case 7252:
                themeColor = R.color.homed_theme7252;
                break;
            case 7256:
                themeColor = R.color.homed_theme7256;
                break;
            case 7260:
                themeColor = R.color.homed_theme7260;
                break;
            case 7264:
                themeColor = R.color.homed_theme7264;
                break;
            case 7268:
                themeColor = R.color.homed_theme7268;
                break;
            case 7272:
                themeColor = R.color.homed_theme7272;
                break;
            case 7276:
                themeColor = R.color.homed_theme7276;
                break;
            case 7280:
                themeColor = R.color.homed_theme7280;
                break;
            case 7284:
                themeColor = R.color.homed_theme7284;
                break;
            case 7288:
                themeColor = R.color.homed_theme7288;
                break;
            case 7292:
                themeColor = R.color.homed_theme7292;
                break;
            case 7296:
                themeColor = R.color.homed_theme7296;
                break;
            case 7299:
                themeColor = R.color.homed_theme7299;
                break;
            case 7300:
                themeColor = R.color.homed_theme7300;
                break;
            case 7304:
                themeColor = R.color.homed_theme7304;
                break;
            case 7308:
                themeColor = R.color.homed_theme7308;
                break;
            case 7312:
                themeColor = R.color.homed_theme7312;
                break;
            case 7316:
                themeColor = R.color.homed_theme7316;
                break;
            case 7320:
                themeColor = R.color.homed_theme7320;
                break;
            case 7324:
                themeColor = R.color.homed_theme7324;
                break;
            case 7328:
                themeColor = R.color.homed_theme7328;
                break;
            case 7332:
                themeColor = R.color.homed_theme7332;
                break;
            case 7336:
                themeColor = R.color.homed_theme7336;
                break;
            case 7340:
                themeColor = R.color.homed_theme7340;
                break;
            case 7344:
                themeColor = R.color.homed_theme7344;
                break;
            case 7348:
                themeColor = R.color.homed_theme7348;
                break;
            case 7352:
                themeColor = R.color.homed_theme7352;
                break;
            case 7356:
                themeColor = R.color.homed_theme7356;
                break;
            case 7360:
                themeColor = R.color.homed_theme7360;
                break;
            case 7364:
                themeColor = R.color.homed_theme7364;
                break;
            case 7368:
                themeColor = R.color.homed_theme7368;
                break;
            case 7372:
                themeColor = R.color.homed_theme7372;
                break;
            case 7376:
                themeColor = R.color.homed_theme7376;
                break;
            case 7380:
                themeColor = R.color.homed_theme7380;
                break;
            case 7384:
                themeColor = R.color.homed_theme7384;
                break;
            case 7388:
                themeColor = R.color.homed_theme7388;
                break;
            case 7392:
                themeColor = R.color.homed_theme7392;
                break;
            case 7396:
                themeColor = R.color.homed_theme7396;
                break;
            case 7399:
                themeColor = R.color.homed_theme7399;
                break;
            case 7400:
                themeColor = R.color.homed_theme7400;
                break;
            case 7404:
                themeColor = R.color.homed_theme7404;
                break;
            case 7408:
                themeColor = R.color.homed_theme7408;
                break;
            case 7412:
                themeColor = R.color.homed_theme7412;
                break;
            case 7416:
                themeColor = R.color.homed_theme7416;
                break;
            case 7420:
                themeColor = R.color.homed_theme7420;
                break;
            case 7424:
                themeColor = R.color.homed_theme7424;
                break;
            case 7428:
                themeColor = R.color.homed_theme7428;
                break;
            case 7432:
                themeColor = R.color.homed_theme7432;
                break;
            case 7436:
                themeColor = R.color.homed_theme7436;
                break;
            case 7440:
                themeColor = R.color.homed_theme7440;
                break;
            case 7444:
                themeColor = R.color.homed_theme7444;
                break;
            case 7448:
                themeColor = R.color.homed_theme7448;
                break;
            case 7452:
                themeColor = R.color.homed_theme7452;
                break;
            case 7456:
                themeColor = R.color.homed_theme7456;
                break;
            case 7460:
                themeColor = R.color.homed_theme7460;
                break;
            case 7464:
                themeColor = R.color.homed_theme7464;
                break;
            case 7468:
                themeColor = R.color.homed_theme7468;
                break;
            case 7472:
                themeColor = R.color.homed_theme7472;
                break;
            case 7476:
                themeColor = R.color.homed_theme7476;
                break;
            case 7480:
                themeColor = R.color.homed_theme7480;
                break;
            case 7484:
                themeColor = R.color.homed_theme7484;
                break;
            case 7488:
                themeColor = R.color.homed_theme7488;
                break;
            case 7492:
                themeColor = R.color.homed_theme7492;
                break;
            case 7496:
                themeColor = R.color.homed_theme7496;
                break;
            case 7499:
                themeColor = R.color.homed_theme7499;
                break;
            case 7500:
                themeColor = R.color.homed_theme7500;
                break;
            case 7504:
                themeColor = R.color.homed_theme7504;
                break;
            case 7508:
                themeColor = R.color.homed_theme7508;
                break;
            case 7512:
                themeColor = R.color.homed_theme7512;
                break;
            case 7516:
                themeColor = R.color.homed_theme7516;
                break;
            case 7520:
                themeColor = R.color.homed_theme7520;
                break;
            case 7524:
                themeColor = R.color.homed_theme7524;
                break;
            case 7528:
                themeColor = R.color.homed_theme7528;
                break;
            case 7532:
                themeColor = R.color.homed_theme7532;
                break;
            case 7536:
                themeColor = R.color.homed_theme7536;
                break;
            case 7540:
                themeColor = R.color.homed_theme7540;
                break;
            case 7544:
                themeColor = R.color.homed_theme7544;
                break;
            case 7548:
                themeColor = R.color.homed_theme7548;
                break;
            case 7552:
                themeColor = R.color.homed_theme7552;
                break;
            case 7556:
                themeColor = R.color.homed_theme7556;
                break;
            case 7560:
                themeColor = R.color.homed_theme7560;
                break;
            case 7564:
                themeColor = R.color.homed_theme7564;
                break;
            case 7568:
                themeColor = R.color.homed_theme7568;
                break;
            case 7572:
                themeColor = R.color.homed_theme7572;
                break;
            case 7576:
                themeColor = R.color.homed_theme7576;
                break;
            case 7580:
                themeColor = R.color.homed_theme7580;
                break;
            case 7584:
                themeColor = R.color.homed_theme7584;
                break;
            case 7588:
                themeColor = R.color.homed_theme7588;
                break;
            case 7592:
                themeColor = R.color.homed_theme7592;
                break;
            case 7596:
                themeColor = R.color.homed_theme7596;
                break;
            case 7599:
                themeColor = R.color.homed_theme7599;
                break;
            case 7600:
                themeColor = R.color.homed_theme7600;
                break;
            case 7604:
                themeColor = R.color.homed_theme7604;
                break;
            case 7608:
                themeColor = R.color.homed_theme7608;
                break;
            case 7612:
                themeColor = R.color.homed_theme7612;
                break;
            case 7616:
                themeColor = R.color.homed_theme7616;
                break;
            case 7620:
                themeColor = R.color.homed_theme7620;
                break;
            case 7624:
                themeColor = R.color.homed_theme7624;
                break;
            case 7628:
                themeColor = R.color.homed_theme7628;
                break;
            case 7632:
                themeColor = R.color.homed_theme7632;
                break;
            case 7636:
                themeColor = R.color.homed_theme7636;
                break;
            case 7640:
                themeColor = R.color.homed_theme7640;
                break;
            case 7644:
                themeColor = R.color.homed_theme7644;
                break;
            case 7648:
                themeColor = R.color.homed_theme7648;
                break;
            case 7652:
                themeColor = R.color.homed_theme7652;
                break;
            case 7656:
                themeColor = R.color.homed_theme7656;
                break;
            case 7660:
                themeColor = R.color.homed_theme7660;
                break;
            case 7664:
                themeColor = R.color.homed_theme7664;
                break;
            case 7668:
                themeColor = R.color.homed_theme7668;
                break;
            case 7672:
                themeColor = R.color.homed_theme7672;
                break;
            case 7676:
                themeColor = R.color.homed_theme7676;
                break;
            case 7680:
                themeColor = R.color.homed_theme7680;
                break;
            case 7684:
                themeColor = R.color.homed_theme7684;
                break;
            case 7688:
                themeColor = R.color.homed_theme7688;
                break;
            case 7692:
                themeColor = R.color.homed_theme7692;
                break;
            case 7696:
                themeColor = R.color.homed_theme7696;
                break;
            case 7699:
                themeColor = R.color.homed_theme7699;
                break;
            case 7700:
                themeColor = R.color.homed_theme7700;
                break;
            case 7704:
                themeColor = R.color.homed_theme7704;
                break;
            case 7708:
                themeColor = R.color.homed_theme7708;
                break;
            case 7712:
                themeColor = R.color.homed_theme7712;
                break;
            case 7716:
                themeColor = R.color.homed_theme7716;
                break;
            case 7720:
                themeColor = R.color.homed_theme7720;
                break;
            case 7724:
                themeColor = R.color.homed_theme7724;
                break;
            case 7728:
                themeColor = R.color.homed_theme7728;
                break;
            case 7732:
                themeColor = R.color.homed_theme7732;
                break;
            case 7736:
                themeColor = R.color.homed_theme7736;
                break;
            case 7740:
                themeColor = R.color.homed_theme7740;
                break;
            case 7744:
                themeColor = R.color.homed_theme7744;
                break;
            case 7748:
                themeColor = R.color.homed_theme7748;
                break;
            case 7752:
                themeColor = R.color.homed_theme7752;
                break;
            case 7756:
                themeColor = R.color.homed_theme7756;
                break;
            case 7760:
                themeColor = R.color.homed_theme7760;
                break;
            case 7764:
                themeColor = R.color.homed_theme7764;
                break;
            case 7768:
                themeColor = R.color.homed_theme7768;
                break;
            case 7772:
                themeColor = R.color.homed_theme7772;
                break;
            case 7776:
                themeColor = R.color.homed_theme7776;
                break;
            case 7780:
                themeColor = R.color.homed_theme7780;
                break;
            case 7784:
                themeColor = R.color.homed_theme7784;
                break;
            case 7788:
                themeColor = R.color.homed_theme7788;
                break;
            case 7792:
                themeColor = R.color.homed_theme7792;
                break;
            case 7796:
                themeColor = R.color.homed_theme7796;
                break;
            case 7799:
                themeColor = R.color.homed_theme7799;
                break;
            case 7800:
                themeColor = R.color.homed_theme7800;
                break;
            case 7804:
                themeColor = R.color.homed_theme7804;
                break;
            case 7808:
                themeColor = R.color.homed_theme7808;
                break;
            case 7812:
                themeColor = R.color.homed_theme7812;
                break;
            case 7816:
                themeColor = R.color.homed_theme7816;
                break;
            case 7820:
                themeColor = R.color.homed_theme7820;
                break;
            case 7824:
                themeColor = R.color.homed_theme7824;
                break;
            case 7828:
                themeColor = R.color.homed_theme7828;
                break;
            case 7832:
                themeColor = R.color.homed_theme7832;
                break;
            case 7836:
                themeColor = R.color.homed_theme7836;
                break;
            case 7840:
                themeColor = R.color.homed_theme7840;
                break;
            case 7844:
                themeColor = R.color.homed_theme7844;
                break;
            case 7848:
                themeColor = R.color.homed_theme7848;
                break;
            case 7852:
                themeColor = R.color.homed_theme7852;
                break;
            case 7856:
                themeColor = R.color.homed_theme7856;
                break;
            case 7860:
                themeColor = R.color.homed_theme7860;
                break;
            case 7864:
                themeColor = R.color.homed_theme7864;
                break;
            case 7868:
                themeColor = R.color.homed_theme7868;
                break;
            case 7872:
                themeColor = R.color.homed_theme7872;
                break;
            case 7876:
                themeColor = R.color.homed_theme7876;
                break;
            case 7880:
                themeColor = R.color.homed_theme7880;
                break;
            case 7884:
                themeColor = R.color.homed_theme7884;
                break;
            case 7888:
                themeColor = R.color.homed_theme7888;
                break;
            case 7892:
                themeColor = R.color.homed_theme7892;
                break;
            case 7896:
                themeColor = R.color.homed_theme7896;
                break;
            case 7899:
                themeColor = R.color.homed_theme7899;
                break;
            case 7900:
                themeColor = R.color.homed_theme7900;
                break;
            case 7904:
                themeColor = R.color.homed_theme7904;
                break;
            case 7908:
                themeColor = R.color.homed_theme7908;
                break;
            case 7912:
                themeColor = R.color.homed_theme7912;
                break;
            case 7916:
                themeColor = R.color.homed_theme7916;
                break;
            case 7920:
                themeColor = R.color.homed_theme7920;
                break;
            case 7924:
                themeColor = R.color.homed_theme7924;
                break;
            case 7928:
                themeColor = R.color.homed_theme7928;
                break;
            case 7932:
                themeColor = R.color.homed_theme7932;
                break;
            case 7936:
                themeColor = R.color.homed_theme7936;
                break;
            case 7940:
                themeColor = R.color.homed_theme7940;
                break;
            case 7944:
                themeColor = R.color.homed_theme7944;
                break;
            case 7948:
                themeColor = R.color.homed_theme7948;
                break;
            case 7952:
                themeColor = R.color.homed_theme7952;
                break;
            case 7956:
                themeColor = R.color.homed_theme7956;
                break;
            case 7960:
                themeColor = R.color.homed_theme7960;
                break;
            case 7964:
                themeColor = R.color.homed_theme7964;
                break;
            case 7968:
                themeColor = R.color.homed_theme7968;
                break;
            case 7972:
                themeColor = R.color.homed_theme7972;
                break;
            case 7976:
                themeColor = R.color.homed_theme7976;
                break;
            case 7980:
                themeColor = R.color.homed_theme7980;
                break;
            case 7984:
                themeColor = R.color.homed_theme7984;
                break;
            case 7988:
                themeColor = R.color.homed_theme7988;
                break;
            case 7992:
                themeColor = R.color.homed_theme7992;
                break;
            case 7996:
                themeColor = R.color.homed_theme7996;
                break;
            // 7999 is the highest id with its own color. 8000 and anything above it reaches the
            // default branch.
            case 7999:
                themeColor = R.color.homed_theme7999;
                break;
            // The default branch always overwrites themeColor, so an unknown id, or a negative or
            // zero one, replaces any theme set earlier with homed_theme0 and never keeps the old
            // value. The field is only -1 before the first call; after any call it always holds a
            // real resource id.
            default:
                themeColor = R.color.homed_theme0;
                break;
        }
    }
}
