package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

/**
 * Holds one colour resource id for the whole process. It is static state shared by every caller,
 * not a per-instance value.
 */
public class ThemeColorUtils {

    /**
     * -1 marks "not yet set". Every branch of applyThemeColor assigns this field, so after the
     * first call it is never -1 again. The value is an R.color resource id, not an ARGB colour, so
     * it has to be resolved through Resources before it can be drawn.
     */
    static int themeColor = -1;

    // Maps a theme id to its colour resource; unknown ids fall back to homed_theme0.
    private static void applyThemeColor(int themeId) {
        // The covered ids follow two patterns. The first is every multiple of 4 from 6000 to 6996
        // (6000, 6004, ... 6996). The second is the x99 ids 6099, 6199, ... 6999. Anything else
        // takes the default branch, for example 6001, 6098, 6997, 0, negative ids, or ids of 7000
        // and above.
        switch (themeId) {
            // Case order has no effect on the result, because each label matches only one exact
            // value. Java rejects duplicate labels at compile time, so an id can never map to two
            // colours.
            case 6000:
                // Each constant must exist as a colour resource in com.melsadex.join.homed.lib. A
                // case that names a missing R.color field does not compile, so adding an id also
                // means adding its colour resource.
                themeColor = R.color.homed_theme6000;
                // Every case ends in break. Dropping one would fall through into the next case,
                // and the id would end up with the following entry's colour.
                break;
            case 6004:
                themeColor = R.color.homed_theme6004;
                break;
            case 6008:
                themeColor = R.color.homed_theme6008;
                break;
            case 6012:
                themeColor = R.color.homed_theme6012;
                break;
            case 6016:
                themeColor = R.color.homed_theme6016;
                break;
            case 6020:
                themeColor = R.color.homed_theme6020;
                break;
            case 6024:
                themeColor = R.color.homed_theme6024;
                break;
            case 6028:
                themeColor = R.color.homed_theme6028;
                break;
            case 6032:
                themeColor = R.color.homed_theme6032;
                break;
            case 6036:
                themeColor = R.color.homed_theme6036;
                break;
            case 6040:
                themeColor = R.color.homed_theme6040;
                break;
            case 6044:
                themeColor = R.color.homed_theme6044;
                break;
            case 6048:
                themeColor = R.color.homed_theme6048;
                break;
            case 6052:
                themeColor = R.color.homed_theme6052;
                break;
            case 6056:
                themeColor = R.color.homed_theme6056;
                break;
            case 6060:
                themeColor = R.color.homed_theme6060;
                break;
            case 6064:
                themeColor = R.color.homed_theme6064;
                break;
            case 6068:
                themeColor = R.color.homed_theme6068;
                break;
            case 6072:
                themeColor = R.color.homed_theme6072;
                break;
            case 6076:
                themeColor = R.color.homed_theme6076;
                break;
            case 6080:
                themeColor = R.color.homed_theme6080;
                break;
            case 6084:
                themeColor = R.color.homed_theme6084;
                break;
            case 6088:
                themeColor = R.color.homed_theme6088;
                break;
            case 6092:
                themeColor = R.color.homed_theme6092;
                break;
            case 6096:
                themeColor = R.color.homed_theme6096;
                break;
            // The x99 ids sit between the multiples of 4. For example, 6096 and 6100 are steps of
            // 4, and 6099 is listed separately. Ids like 6097 or 6098 still fall to the default.
            case 6099:
                themeColor = R.color.homed_theme6099;
                break;
            case 6100:
                themeColor = R.color.homed_theme6100;
                break;
            case 6104:
                themeColor = R.color.homed_theme6104;
                break;
            case 6108:
                themeColor = R.color.homed_theme6108;
                break;
            case 6112:
                themeColor = R.color.homed_theme6112;
                break;
            case 6116:
                themeColor = R.color.homed_theme6116;
                break;
            case 6120:
                themeColor = R.color.homed_theme6120;
                break;
            case 6124:
                themeColor = R.color.homed_theme6124;
                break;
            case 6128:
                themeColor = R.color.homed_theme6128;
                break;
            case 6132:
                themeColor = R.color.homed_theme6132;
                break;
            case 6136:
                themeColor = R.color.homed_theme6136;
                break;
            case 6140:
                themeColor = R.color.homed_theme6140;
                break;
            case 6144:
                themeColor = R.color.homed_theme6144;
                break;
            case 6148:
                themeColor = R.color.homed_theme6148;
                break;
            case 6152:
                themeColor = R.color.homed_theme6152;
                break;
            case 6156:
                themeColor = R.color.homed_theme6156;
                break;
            case 6160:
                themeColor = R.color.homed_theme6160;
                break;
            case 6164:
                themeColor = R.color.homed_theme6164;
                break;
            case 6168:
                themeColor = R.color.homed_theme6168;
                break;
            case 6172:
                themeColor = R.color.homed_theme6172;
                break;
            case 6176:
                themeColor = R.color.homed_theme6176;
                break;
            case 6180:
                themeColor = R.color.homed_theme6180;
                break;
            case 6184:
                themeColor = R.color.homed_theme6184;
                break;
            case 6188:
                themeColor = R.color.homed_theme6188;
                break;
            case 6192:
                themeColor = R.color.homed_theme6192;
                break;
            case 6196:
                themeColor = R.color.homed_theme6196;
                break;
            // This is the same x99 entry as 6099, repeated for the 6100 block. One such id is
            // listed for each hundred, up to 6999.
            case 6199:
                themeColor = R.color.homed_theme6199;
                break;
            case 6200:
                themeColor = R.color.homed_theme6200;
                break;
            case 6204:
                themeColor = R.color.homed_theme6204;
                break;
            case 6208:
                themeColor = R.color.homed_theme6208;
                break;
            case 6212:
                themeColor = R.color.homed_theme6212;
                break;
            case 6216:
                themeColor = R.color.homed_theme6216;
                break;
            case 6220:
                themeColor = R.color.homed_theme6220;
                break;
            case 6224:
                themeColor = R.color.homed_theme6224;
                break;
            case 6228:
                themeColor = R.color.homed_theme6228;
                break;
            case 6232:
                themeColor = R.color.homed_theme6232;
                break;
            case 6236:
                themeColor = R.color.homed_theme6236;
                break;
            case 6240:
                themeColor = R.color.homed_theme6240;
                break;
            case 6244:
                themeColor = R.color.homed_theme6244;
                break;
            case 6248:
                themeColor = R.color.homed_theme6248;
                break;
            case 6252:
                themeColor = R.color.homed_theme6252;
                break;
            case 6256:
                themeColor = R.color.homed_theme6256;
                break;
            case 6260:
                themeColor = R.color.homed_theme6260;
                break;
            case 6264:
                themeColor = R.color.homed_theme6264;
                break;
            case 6268:
                themeColor = R.color.homed_theme6268;
                break;
            case 6272:
                themeColor = R.color.homed_theme6272;
                break;
            case 6276:
                themeColor = R.color.homed_theme6276;
                break;
            case 6280:
                themeColor = R.color.homed_theme6280;
                break;
            case 6284:
                themeColor = R.color.homed_theme6284;
                break;
            case 6288:
                themeColor = R.color.homed_theme6288;
                break;
            case 6292:
                themeColor = R.color.homed_theme6292;
                break;
            case 6296:
                themeColor = R.color.homed_theme6296;
                break;
            case 6299:
                themeColor = R.color.homed_theme6299;
                break;
            case 6300:
                themeColor = R.color.homed_theme6300;
                break;
            case 6304:
                themeColor = R.color.homed_theme6304;
                break;
            case 6308:
                themeColor = R.color.homed_theme6308;
                break;
            case 6312:
                themeColor = R.color.homed_theme6312;
                break;
            case 6316:
                themeColor = R.color.homed_theme6316;
                break;
            case 6320:
                themeColor = R.color.homed_theme6320;
                break;
            case 6324:
                themeColor = R.color.homed_theme6324;
                break;
            case 6328:
                themeColor = R.color.homed_theme6328;
                break;
            case 6332:
                themeColor = R.color.homed_theme6332;
                break;
            case 6336:
                themeColor = R.color.homed_theme6336;
                break;
            case 6340:
                themeColor = R.color.homed_theme6340;
                break;
            case 6344:
                themeColor = R.color.homed_theme6344;
                break;
            case 6348:
                themeColor = R.color.homed_theme6348;
                break;
            case 6352:
                themeColor = R.color.homed_theme6352;
                break;
            case 6356:
                themeColor = R.color.homed_theme6356;
                break;
            case 6360:
                themeColor = R.color.homed_theme6360;
                break;
            case 6364:
                themeColor = R.color.homed_theme6364;
                break;
            case 6368:
                themeColor = R.color.homed_theme6368;
                break;
            case 6372:
                themeColor = R.color.homed_theme6372;
                break;
            case 6376:
                themeColor = R.color.homed_theme6376;
                break;
            case 6380:
                themeColor = R.color.homed_theme6380;
                break;
            case 6384:
                themeColor = R.color.homed_theme6384;
                break;
            case 6388:
                themeColor = R.color.homed_theme6388;
                break;
            case 6392:
                themeColor = R.color.homed_theme6392;
                break;
            case 6396:
                themeColor = R.color.homed_theme6396;
                break;
            case 6399:
                themeColor = R.color.homed_theme6399;
                break;
            case 6400:
                themeColor = R.color.homed_theme6400;
                break;
            case 6404:
                themeColor = R.color.homed_theme6404;
                break;
            case 6408:
                themeColor = R.color.homed_theme6408;
                break;
            case 6412:
                themeColor = R.color.homed_theme6412;
                break;
            case 6416:
                themeColor = R.color.homed_theme6416;
                break;
            case 6420:
                themeColor = R.color.homed_theme6420;
                break;
            case 6424:
                themeColor = R.color.homed_theme6424;
                break;
            case 6428:
                themeColor = R.color.homed_theme6428;
                break;
            case 6432:
                themeColor = R.color.homed_theme6432;
                break;
            case 6436:
                themeColor = R.color.homed_theme6436;
                break;
            case 6440:
                themeColor = R.color.homed_theme6440;
                break;
            case 6444:
                themeColor = R.color.homed_theme6444;
                break;
            case 6448:
                themeColor = R.color.homed_theme6448;
                break;
            case 6452:
                themeColor = R.color.homed_theme6452;
                break;
            case 6456:
                themeColor = R.color.homed_theme6456;
                break;
            case 6460:
                themeColor = R.color.homed_theme6460;
                break;
            case 6464:
                themeColor = R.color.homed_theme6464;
                break;
            case 6468:
                themeColor = R.color.homed_theme6468;
                break;
            case 6472:
                themeColor = R.color.homed_theme6472;
                break;
            case 6476:
                themeColor = R.color.homed_theme6476;
                break;
            case 6480:
                themeColor = R.color.homed_theme6480;
                break;
            case 6484:
                themeColor = R.color.homed_theme6484;
                break;
            case 6488:
                themeColor = R.color.homed_theme6488;
                break;
            case 6492:
                themeColor = R.color.homed_theme6492;
                break;
            case 6496:
                themeColor = R.color.homed_theme6496;
                break;
            case 6499:
                themeColor = R.color.homed_theme6499;
                break;
            case 6500:
                themeColor = R.color.homed_theme6500;
                break;
            case 6504:
                themeColor = R.color.homed_theme6504;
                break;
            case 6508:
                themeColor = R.color.homed_theme6508;
                break;
            case 6512:
                themeColor = R.color.homed_theme6512;
                break;
            case 6516:
                themeColor = R.color.homed_theme6516;
                break;
            case 6520:
                themeColor = R.color.homed_theme6520;
                break;
            case 6524:
                themeColor = R.color.homed_theme6524;
                break;
            case 6528:
                themeColor = R.color.homed_theme6528;
                break;
            case 6532:
                themeColor = R.color.homed_theme6532;
                break;
            case 6536:
                themeColor = R.color.homed_theme6536;
                break;
            case 6540:
                themeColor = R.color.homed_theme6540;
                break;
            case 6544:
                themeColor = R.color.homed_theme6544;
                break;
            case 6548:
                themeColor = R.color.homed_theme6548;
                break;
            case 6552:
                themeColor = R.color.homed_theme6552;
                break;
            case 6556:
                themeColor = R.color.homed_theme6556;
                break;
            case 6560:
                themeColor = R.color.homed_theme6560;
                break;
            case 6564:
                themeColor = R.color.homed_theme6564;
                break;
            case 6568:
                themeColor = R.color.homed_theme6568;
                break;
            case 6572:
                themeColor = R.color.homed_theme6572;
                break;
            case 6576:
                themeColor = R.color.homed_theme6576;
                break;
            case 6580:
                themeColor = R.color.homed_theme6580;
                break;
            case 6584:
                themeColor = R.color.homed_theme6584;
                break;
            case 6588:
                themeColor = R.color.homed_theme6588;
                break;
            case 6592:
                themeColor = R.color.homed_theme6592;
                break;
            case 6596:
                themeColor = R.color.homed_theme6596;
                break;
            case 6599:
                themeColor = R.color.homed_theme6599;
                break;
            case 6600:
                themeColor = R.color.homed_theme6600;
                break;
            case 6604:
                themeColor = R.color.homed_theme6604;
                break;
            case 6608:
                themeColor = R.color.homed_theme6608;
                break;
            case 6612:
                themeColor = R.color.homed_theme6612;
                break;
            case 6616:
                themeColor = R.color.homed_theme6616;
                break;
            case 6620:
                themeColor = R.color.homed_theme6620;
                break;
            case 6624:
                themeColor = R.color.homed_theme6624;
                break;
            case 6628:
                themeColor = R.color.homed_theme6628;
                break;
            case 6632:
                themeColor = R.color.homed_theme6632;
                break;
            case 6636:
                themeColor = R.color.homed_theme6636;
                break;
            case 6640:
                themeColor = R.color.homed_theme6640;
                break;
            case 6644:
                themeColor = R.color.homed_theme6644;
                break;
            case 6648:
                themeColor = R.color.homed_theme6648;
                break;
            case 6652:
                themeColor = R.color.homed_theme6652;
                break;
            case 6656:
                themeColor = R.color.homed_theme6656;
                break;
            case 6660:
                themeColor = R.color.homed_theme6660;
                break;
            case 6664:
                themeColor = R.color.homed_theme6664;
                break;
            case 6668:
                themeColor = R.color.homed_theme6668;
                break;
            case 6672:
                themeColor = R.color.homed_theme6672;
                break;
            case 6676:
                themeColor = R.color.homed_theme6676;
                break;
            case 6680:
                themeColor = R.color.homed_theme6680;
                break;
            case 6684:
                themeColor = R.color.homed_theme6684;
                break;
            case 6688:
                themeColor = R.color.homed_theme6688;
                break;
            case 6692:
                themeColor = R.color.homed_theme6692;
                break;
            case 6696:
                themeColor = R.color.homed_theme6696;
                break;
            case 6699:
                themeColor = R.color.homed_theme6699;
                break;
            case 6700:
                themeColor = R.color.homed_theme6700;
                break;
            case 6704:
                themeColor = R.color.homed_theme6704;
                break;
            case 6708:
                themeColor = R.color.homed_theme6708;
                break;
            case 6712:
                themeColor = R.color.homed_theme6712;
                break;
            case 6716:
                themeColor = R.color.homed_theme6716;
                break;
            case 6720:
                themeColor = R.color.homed_theme6720;
                break;
            case 6724:
                themeColor = R.color.homed_theme6724;
                break;
            case 6728:
                themeColor = R.color.homed_theme6728;
                break;
            case 6732:
                themeColor = R.color.homed_theme6732;
                break;
            case 6736:
                themeColor = R.color.homed_theme6736;
                break;
            case 6740:
                themeColor = R.color.homed_theme6740;
                break;
            case 6744:
                themeColor = R.color.homed_theme6744;
                break;
            case 6748:
                themeColor = R.color.homed_theme6748;
                break;
            case 6752:
                themeColor = R.color.homed_theme6752;
                break;
            case 6756:
                themeColor = R.color.homed_theme6756;
                break;
            case 6760:
                themeColor = R.color.homed_theme6760;
                break;
            case 6764:
                themeColor = R.color.homed_theme6764;
                break;
            case 6768:
                themeColor = R.color.homed_theme6768;
                break;
            case 6772:
                themeColor = R.color.homed_theme6772;
                break;
            case 6776:
                themeColor = R.color.homed_theme6776;
                break;
            case 6780:
                themeColor = R.color.homed_theme6780;
                break;
            case 6784:
                themeColor = R.color.homed_theme6784;
                break;
            case 6788:
                themeColor = R.color.homed_theme6788;
                break;
            case 6792:
                themeColor = R.color.homed_theme6792;
                break;
            case 6796:
                themeColor = R.color.homed_theme6796;
                break;
            case 6799:
                themeColor = R.color.homed_theme6799;
                break;
            case 6800:
                themeColor = R.color.homed_theme6800;
                break;
            case 6804:
                themeColor = R.color.homed_theme6804;
                break;
            case 6808:
                themeColor = R.color.homed_theme6808;
                break;
            case 6812:
                themeColor = R.color.homed_theme6812;
                break;
            case 6816:
                themeColor = R.color.homed_theme6816;
                break;
            case 6820:
                themeColor = R.color.homed_theme6820;
                break;
            case 6824:
                themeColor = R.color.homed_theme6824;
                break;
            case 6828:
                themeColor = R.color.homed_theme6828;
                break;
            case 6832:
                themeColor = R.color.homed_theme6832;
                break;
            case 6836:
                themeColor = R.color.homed_theme6836;
                break;
            case 6840:
                themeColor = R.color.homed_theme6840;
                break;
            case 6844:
                themeColor = R.color.homed_theme6844;
                break;
            case 6848:
                themeColor = R.color.homed_theme6848;
                break;
            case 6852:
                themeColor = R.color.homed_theme6852;
                break;
            case 6856:
                themeColor = R.color.homed_theme6856;
                break;
            case 6860:
                themeColor = R.color.homed_theme6860;
                break;
            case 6864:
                themeColor = R.color.homed_theme6864;
                break;
            case 6868:
                themeColor = R.color.homed_theme6868;
                break;
            case 6872:
                themeColor = R.color.homed_theme6872;
                break;
            case 6876:
                themeColor = R.color.homed_theme6876;
                break;
            case 6880:
                themeColor = R.color.homed_theme6880;
                break;
            case 6884:
                themeColor = R.color.homed_theme6884;
                break;
            case 6888:
                themeColor = R.color.homed_theme6888;
                break;
            case 6892:
                themeColor = R.color.homed_theme6892;
                break;
            case 6896:
                themeColor = R.color.homed_theme6896;
                break;
            case 6899:
                themeColor = R.color.homed_theme6899;
                break;
            case 6900:
                themeColor = R.color.homed_theme6900;
                break;
            case 6904:
                themeColor = R.color.homed_theme6904;
                break;
            case 6908:
                themeColor = R.color.homed_theme6908;
                break;
            case 6912:
                themeColor = R.color.homed_theme6912;
                break;
            case 6916:
                themeColor = R.color.homed_theme6916;
                break;
            case 6920:
                themeColor = R.color.homed_theme6920;
                break;
            case 6924:
                themeColor = R.color.homed_theme6924;
                break;
            case 6928:
                themeColor = R.color.homed_theme6928;
                break;
            case 6932:
                themeColor = R.color.homed_theme6932;
                break;
            case 6936:
                themeColor = R.color.homed_theme6936;
                break;
            case 6940:
                themeColor = R.color.homed_theme6940;
                break;
            case 6944:
                themeColor = R.color.homed_theme6944;
                break;
            case 6948:
                themeColor = R.color.homed_theme6948;
                break;
            case 6952:
                themeColor = R.color.homed_theme6952;
                break;
            case 6956:
                themeColor = R.color.homed_theme6956;
                break;
            case 6960:
                themeColor = R.color.homed_theme6960;
                break;
            case 6964:
                themeColor = R.color.homed_theme6964;
                break;
            case 6968:
                themeColor = R.color.homed_theme6968;
                break;
            case 6972:
                themeColor = R.color.homed_theme6972;
                break;
            case 6976:
                themeColor = R.color.homed_theme6976;
                break;
            case 6980:
                themeColor = R.color.homed_theme6980;
                break;
            case 6984:
                themeColor = R.color.homed_theme6984;
                break;
            case 6988:
                themeColor = R.color.homed_theme6988;
                break;
            case 6992:
                themeColor = R.color.homed_theme6992;
                break;
            case 6996:
                themeColor = R.color.homed_theme6996;
                break;
            // This is the last listed id. From here on, 7000 and everything above it resolve to
            // the default colour.
            case 6999:
                themeColor = R.color.homed_theme6999;
                break;
            // Unknown ids never leave the field unset or at -1. They always get the homed_theme0
            // colour, so callers can use themeColor without checking for -1 once this method has
            // run.
            default:
                themeColor = R.color.homed_theme0;
                break;
        }
    }
}
