package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

public class ThemeColorUtils {

    /**
     * Holds the resource id chosen by resolveThemeColor2, not a resolved color value; -1 means no
     * theme has been resolved yet, since resource ids are never negative.
     */
    static int themeColor = -1;

    // Maps a theme id to its color resource and stores it in themeColor
    private static void resolveThemeColor2(int themeId) {
        // Every path through the switch assigns colorRes before the write at the end, so the field
        // always ends up holding one of the R.color entries and never stays -1 once the method has
        // run.
        int colorRes;
        // The recognized ids run in steps of 4 from 1000 to 1996, plus one extra id ending in 99
        // in each hundred (1099, 1199, ... 1999). Any other value falls to the default, for
        // example 1001, 1098, 999 or 2000.
        switch (themeId) {
            // Java rejects duplicate case labels at compile time, so adding an id that is already
            // listed fails the build rather than silently shadowing the earlier entry.
            case 1000:
                colorRes = R.color.homed_theme1000;
                break;
            case 1004:
                colorRes = R.color.homed_theme1004;
                break;
            case 1008:
                colorRes = R.color.homed_theme1008;
                break;
            case 1012:
                colorRes = R.color.homed_theme1012;
                break;
            case 1016:
                colorRes = R.color.homed_theme1016;
                break;
            case 1020:
                colorRes = R.color.homed_theme1020;
                break;
            case 1024:
                colorRes = R.color.homed_theme1024;
                break;
            case 1028:
                colorRes = R.color.homed_theme1028;
                break;
            case 1032:
                colorRes = R.color.homed_theme1032;
                break;
            case 1036:
                colorRes = R.color.homed_theme1036;
                break;
            case 1040:
                colorRes = R.color.homed_theme1040;
                break;
            case 1044:
                colorRes = R.color.homed_theme1044;
                break;
            case 1048:
                colorRes = R.color.homed_theme1048;
                break;
            case 1052:
                colorRes = R.color.homed_theme1052;
                break;
            case 1056:
                colorRes = R.color.homed_theme1056;
                break;
            case 1060:
                colorRes = R.color.homed_theme1060;
                break;
            case 1064:
                colorRes = R.color.homed_theme1064;
                break;
            case 1068:
                colorRes = R.color.homed_theme1068;
                break;
            case 1072:
                colorRes = R.color.homed_theme1072;
                break;
            case 1076:
                colorRes = R.color.homed_theme1076;
                break;
            case 1080:
                colorRes = R.color.homed_theme1080;
                break;
            case 1084:
                colorRes = R.color.homed_theme1084;
                break;
            case 1088:
                colorRes = R.color.homed_theme1088;
                break;
            case 1092:
                colorRes = R.color.homed_theme1092;
                break;
            case 1096:
                colorRes = R.color.homed_theme1096;
                break;
            // The ids ending in 99 break the step-of-4 pattern, so each one needs its own label.
            // An id between two listed values, such as 1097, gets the default color and not its
            // neighbour's.
            case 1099:
                colorRes = R.color.homed_theme1099;
                break;
            case 1100:
                colorRes = R.color.homed_theme1100;
                break;
            case 1104:
                colorRes = R.color.homed_theme1104;
                break;
            case 1108:
                colorRes = R.color.homed_theme1108;
                break;
            case 1112:
                colorRes = R.color.homed_theme1112;
                break;
            case 1116:
                colorRes = R.color.homed_theme1116;
                break;
            case 1120:
                colorRes = R.color.homed_theme1120;
                break;
            case 1124:
                colorRes = R.color.homed_theme1124;
                break;
            case 1128:
                colorRes = R.color.homed_theme1128;
                break;
            case 1132:
                colorRes = R.color.homed_theme1132;
                break;
            case 1136:
                colorRes = R.color.homed_theme1136;
                break;
            case 1140:
                colorRes = R.color.homed_theme1140;
                break;
            case 1144:
                colorRes = R.color.homed_theme1144;
                break;
            case 1148:
                colorRes = R.color.homed_theme1148;
                break;
            case 1152:
                colorRes = R.color.homed_theme1152;
                break;
            case 1156:
                colorRes = R.color.homed_theme1156;
                break;
            case 1160:
                colorRes = R.color.homed_theme1160;
                break;
            case 1164:
                colorRes = R.color.homed_theme1164;
                break;
            case 1168:
                colorRes = R.color.homed_theme1168;
                break;
            case 1172:
                colorRes = R.color.homed_theme1172;
                break;
            case 1176:
                colorRes = R.color.homed_theme1176;
                break;
            case 1180:
                colorRes = R.color.homed_theme1180;
                break;
            case 1184:
                colorRes = R.color.homed_theme1184;
                break;
            case 1188:
                colorRes = R.color.homed_theme1188;
                break;
            case 1192:
                colorRes = R.color.homed_theme1192;
                break;
            case 1196:
                colorRes = R.color.homed_theme1196;
                break;
            case 1199:
                colorRes = R.color.homed_theme1199;
                break;
            case 1200:
                colorRes = R.color.homed_theme1200;
                break;
            case 1204:
                colorRes = R.color.homed_theme1204;
                break;
            case 1208:
                colorRes = R.color.homed_theme1208;
                break;
            case 1212:
                colorRes = R.color.homed_theme1212;
                break;
            case 1216:
                colorRes = R.color.homed_theme1216;
                break;
            case 1220:
                colorRes = R.color.homed_theme1220;
                break;
            case 1224:
                colorRes = R.color.homed_theme1224;
                break;
            case 1228:
                colorRes = R.color.homed_theme1228;
                break;
            case 1232:
                colorRes = R.color.homed_theme1232;
                break;
            case 1236:
                colorRes = R.color.homed_theme1236;
                break;
            case 1240:
                colorRes = R.color.homed_theme1240;
                break;
            case 1244:
                colorRes = R.color.homed_theme1244;
                break;
            case 1248:
                colorRes = R.color.homed_theme1248;
                break;
            case 1252:
                colorRes = R.color.homed_theme1252;
                break;
            case 1256:
                colorRes = R.color.homed_theme1256;
                break;
            case 1260:
                colorRes = R.color.homed_theme1260;
                break;
            case 1264:
                colorRes = R.color.homed_theme1264;
                break;
            case 1268:
                colorRes = R.color.homed_theme1268;
                break;
            case 1272:
                colorRes = R.color.homed_theme1272;
                break;
            case 1276:
                colorRes = R.color.homed_theme1276;
                break;
            case 1280:
                colorRes = R.color.homed_theme1280;
                break;
            case 1284:
                colorRes = R.color.homed_theme1284;
                break;
            case 1288:
                colorRes = R.color.homed_theme1288;
                break;
            case 1292:
                colorRes = R.color.homed_theme1292;
                break;
            case 1296:
                colorRes = R.color.homed_theme1296;
                break;
            case 1299:
                colorRes = R.color.homed_theme1299;
                break;
            case 1300:
                colorRes = R.color.homed_theme1300;
                break;
            case 1304:
                colorRes = R.color.homed_theme1304;
                break;
            case 1308:
                colorRes = R.color.homed_theme1308;
                break;
            case 1312:
                colorRes = R.color.homed_theme1312;
                break;
            case 1316:
                colorRes = R.color.homed_theme1316;
                break;
            case 1320:
                colorRes = R.color.homed_theme1320;
                break;
            case 1324:
                colorRes = R.color.homed_theme1324;
                break;
            case 1328:
                colorRes = R.color.homed_theme1328;
                break;
            case 1332:
                colorRes = R.color.homed_theme1332;
                break;
            case 1336:
                colorRes = R.color.homed_theme1336;
                break;
            case 1340:
                colorRes = R.color.homed_theme1340;
                break;
            case 1344:
                colorRes = R.color.homed_theme1344;
                break;
            case 1348:
                colorRes = R.color.homed_theme1348;
                break;
            case 1352:
                colorRes = R.color.homed_theme1352;
                break;
            case 1356:
                colorRes = R.color.homed_theme1356;
                break;
            case 1360:
                colorRes = R.color.homed_theme1360;
                break;
            case 1364:
                colorRes = R.color.homed_theme1364;
                break;
            case 1368:
                colorRes = R.color.homed_theme1368;
                break;
            case 1372:
                colorRes = R.color.homed_theme1372;
                break;
            case 1376:
                colorRes = R.color.homed_theme1376;
                break;
            case 1380:
                colorRes = R.color.homed_theme1380;
                break;
            case 1384:
                colorRes = R.color.homed_theme1384;
                break;
            case 1388:
                colorRes = R.color.homed_theme1388;
                break;
            case 1392:
                colorRes = R.color.homed_theme1392;
                break;
            case 1396:
                colorRes = R.color.homed_theme1396;
                break;
            case 1399:
                colorRes = R.color.homed_theme1399;
                break;
            case 1400:
                colorRes = R.color.homed_theme1400;
                break;
            case 1404:
                colorRes = R.color.homed_theme1404;
                break;
            case 1408:
                colorRes = R.color.homed_theme1408;
                break;
            case 1412:
                colorRes = R.color.homed_theme1412;
                break;
            case 1416:
                colorRes = R.color.homed_theme1416;
                break;
            case 1420:
                colorRes = R.color.homed_theme1420;
                break;
            case 1424:
                colorRes = R.color.homed_theme1424;
                break;
            case 1428:
                colorRes = R.color.homed_theme1428;
                break;
            case 1432:
                colorRes = R.color.homed_theme1432;
                break;
            case 1436:
                colorRes = R.color.homed_theme1436;
                break;
            case 1440:
                colorRes = R.color.homed_theme1440;
                break;
            case 1444:
                colorRes = R.color.homed_theme1444;
                break;
            case 1448:
                colorRes = R.color.homed_theme1448;
                break;
            case 1452:
                colorRes = R.color.homed_theme1452;
                break;
            case 1456:
                colorRes = R.color.homed_theme1456;
                break;
            case 1460:
                colorRes = R.color.homed_theme1460;
                break;
            case 1464:
                colorRes = R.color.homed_theme1464;
                break;
            case 1468:
                colorRes = R.color.homed_theme1468;
                break;
            case 1472:
                colorRes = R.color.homed_theme1472;
                break;
            case 1476:
                colorRes = R.color.homed_theme1476;
                break;
            case 1480:
                colorRes = R.color.homed_theme1480;
                break;
            case 1484:
                colorRes = R.color.homed_theme1484;
                break;
            case 1488:
                colorRes = R.color.homed_theme1488;
                break;
            case 1492:
                colorRes = R.color.homed_theme1492;
                break;
            case 1496:
                colorRes = R.color.homed_theme1496;
                break;
            case 1499:
                colorRes = R.color.homed_theme1499;
                break;
            case 1500:
                colorRes = R.color.homed_theme1500;
                break;
            case 1504:
                colorRes = R.color.homed_theme1504;
                break;
            case 1508:
                colorRes = R.color.homed_theme1508;
                break;
            case 1512:
                colorRes = R.color.homed_theme1512;
                break;
            case 1516:
                colorRes = R.color.homed_theme1516;
                break;
            case 1520:
                colorRes = R.color.homed_theme1520;
                break;
            case 1524:
                colorRes = R.color.homed_theme1524;
                break;
            case 1528:
                colorRes = R.color.homed_theme1528;
                break;
            case 1532:
                colorRes = R.color.homed_theme1532;
                break;
            case 1536:
                colorRes = R.color.homed_theme1536;
                break;
            case 1540:
                colorRes = R.color.homed_theme1540;
                break;
            case 1544:
                colorRes = R.color.homed_theme1544;
                break;
            case 1548:
                colorRes = R.color.homed_theme1548;
                break;
            case 1552:
                colorRes = R.color.homed_theme1552;
                break;
            case 1556:
                colorRes = R.color.homed_theme1556;
                break;
            case 1560:
                colorRes = R.color.homed_theme1560;
                break;
            case 1564:
                colorRes = R.color.homed_theme1564;
                break;
            case 1568:
                colorRes = R.color.homed_theme1568;
                break;
            case 1572:
                colorRes = R.color.homed_theme1572;
                break;
            case 1576:
                colorRes = R.color.homed_theme1576;
                break;
            case 1580:
                colorRes = R.color.homed_theme1580;
                break;
            case 1584:
                colorRes = R.color.homed_theme1584;
                break;
            case 1588:
                colorRes = R.color.homed_theme1588;
                break;
            case 1592:
                colorRes = R.color.homed_theme1592;
                break;
            case 1596:
                colorRes = R.color.homed_theme1596;
                break;
            case 1599:
                colorRes = R.color.homed_theme1599;
                break;
            case 1600:
                colorRes = R.color.homed_theme1600;
                break;
            case 1604:
                colorRes = R.color.homed_theme1604;
                break;
            case 1608:
                colorRes = R.color.homed_theme1608;
                break;
            case 1612:
                colorRes = R.color.homed_theme1612;
                break;
            case 1616:
                colorRes = R.color.homed_theme1616;
                break;
            case 1620:
                colorRes = R.color.homed_theme1620;
                break;
            case 1624:
                colorRes = R.color.homed_theme1624;
                break;
            case 1628:
                colorRes = R.color.homed_theme1628;
                break;
            case 1632:
                colorRes = R.color.homed_theme1632;
                break;
            case 1636:
                colorRes = R.color.homed_theme1636;
                break;
            case 1640:
                colorRes = R.color.homed_theme1640;
                break;
            case 1644:
                colorRes = R.color.homed_theme1644;
                break;
            case 1648:
                colorRes = R.color.homed_theme1648;
                break;
            case 1652:
                colorRes = R.color.homed_theme1652;
                break;
            case 1656:
                colorRes = R.color.homed_theme1656;
                break;
            case 1660:
                colorRes = R.color.homed_theme1660;
                break;
            case 1664:
                colorRes = R.color.homed_theme1664;
                break;
            case 1668:
                colorRes = R.color.homed_theme1668;
                break;
            case 1672:
                colorRes = R.color.homed_theme1672;
                break;
            case 1676:
                colorRes = R.color.homed_theme1676;
                break;
            case 1680:
                colorRes = R.color.homed_theme1680;
                break;
            case 1684:
                colorRes = R.color.homed_theme1684;
                break;
            case 1688:
                colorRes = R.color.homed_theme1688;
                break;
            case 1692:
                colorRes = R.color.homed_theme1692;
                break;
            case 1696:
                colorRes = R.color.homed_theme1696;
                break;
            case 1699:
                colorRes = R.color.homed_theme1699;
                break;
            case 1700:
                colorRes = R.color.homed_theme1700;
                break;
            case 1704:
                colorRes = R.color.homed_theme1704;
                break;
            case 1708:
                colorRes = R.color.homed_theme1708;
                break;
            case 1712:
                colorRes = R.color.homed_theme1712;
                break;
            case 1716:
                colorRes = R.color.homed_theme1716;
                break;
            case 1720:
                colorRes = R.color.homed_theme1720;
                break;
            case 1724:
                colorRes = R.color.homed_theme1724;
                break;
            case 1728:
                colorRes = R.color.homed_theme1728;
                break;
            case 1732:
                colorRes = R.color.homed_theme1732;
                break;
            case 1736:
                colorRes = R.color.homed_theme1736;
                break;
            case 1740:
                colorRes = R.color.homed_theme1740;
                break;
            case 1744:
                colorRes = R.color.homed_theme1744;
                break;
            case 1748:
                colorRes = R.color.homed_theme1748;
                break;
            case 1752:
                colorRes = R.color.homed_theme1752;
                break;
            case 1756:
                colorRes = R.color.homed_theme1756;
                break;
            case 1760:
                colorRes = R.color.homed_theme1760;
                break;
            case 1764:
                colorRes = R.color.homed_theme1764;
                break;
            case 1768:
                colorRes = R.color.homed_theme1768;
                break;
            case 1772:
                colorRes = R.color.homed_theme1772;
                break;
            case 1776:
                colorRes = R.color.homed_theme1776;
                break;
            case 1780:
                colorRes = R.color.homed_theme1780;
                break;
            case 1784:
                colorRes = R.color.homed_theme1784;
                break;
            case 1788:
                colorRes = R.color.homed_theme1788;
                break;
            case 1792:
                colorRes = R.color.homed_theme1792;
                break;
            case 1796:
                colorRes = R.color.homed_theme1796;
                break;
            case 1799:
                colorRes = R.color.homed_theme1799;
                break;
            case 1800:
                colorRes = R.color.homed_theme1800;
                break;
            case 1804:
                colorRes = R.color.homed_theme1804;
                break;
            case 1808:
                colorRes = R.color.homed_theme1808;
                break;
            case 1812:
                colorRes = R.color.homed_theme1812;
                break;
            case 1816:
                colorRes = R.color.homed_theme1816;
                break;
            case 1820:
                colorRes = R.color.homed_theme1820;
                break;
            case 1824:
                colorRes = R.color.homed_theme1824;
                break;
            case 1828:
                colorRes = R.color.homed_theme1828;
                break;
            case 1832:
                colorRes = R.color.homed_theme1832;
                break;
            case 1836:
                colorRes = R.color.homed_theme1836;
                break;
            case 1840:
                colorRes = R.color.homed_theme1840;
                break;
            case 1844:
                colorRes = R.color.homed_theme1844;
                break;
            case 1848:
                colorRes = R.color.homed_theme1848;
                break;
            case 1852:
                colorRes = R.color.homed_theme1852;
                break;
            case 1856:
                colorRes = R.color.homed_theme1856;
                break;
            case 1860:
                colorRes = R.color.homed_theme1860;
                break;
            case 1864:
                colorRes = R.color.homed_theme1864;
                break;
            case 1868:
                colorRes = R.color.homed_theme1868;
                break;
            case 1872:
                colorRes = R.color.homed_theme1872;
                break;
            case 1876:
                colorRes = R.color.homed_theme1876;
                break;
            case 1880:
                colorRes = R.color.homed_theme1880;
                break;
            case 1884:
                colorRes = R.color.homed_theme1884;
                break;
            case 1888:
                colorRes = R.color.homed_theme1888;
                break;
            case 1892:
                colorRes = R.color.homed_theme1892;
                break;
            case 1896:
                colorRes = R.color.homed_theme1896;
                break;
            case 1899:
                colorRes = R.color.homed_theme1899;
                break;
            case 1900:
                colorRes = R.color.homed_theme1900;
                break;
            case 1904:
                colorRes = R.color.homed_theme1904;
                break;
            case 1908:
                colorRes = R.color.homed_theme1908;
                break;
            case 1912:
                colorRes = R.color.homed_theme1912;
                break;
            case 1916:
                colorRes = R.color.homed_theme1916;
                break;
            case 1920:
                colorRes = R.color.homed_theme1920;
                break;
            case 1924:
                colorRes = R.color.homed_theme1924;
                break;
            case 1928:
                colorRes = R.color.homed_theme1928;
                break;
            case 1932:
                colorRes = R.color.homed_theme1932;
                break;
            case 1936:
                colorRes = R.color.homed_theme1936;
                break;
            case 1940:
                colorRes = R.color.homed_theme1940;
                break;
            case 1944:
                colorRes = R.color.homed_theme1944;
                break;
            case 1948:
                colorRes = R.color.homed_theme1948;
                break;
            case 1952:
                colorRes = R.color.homed_theme1952;
                break;
            case 1956:
                colorRes = R.color.homed_theme1956;
                break;
            case 1960:
                colorRes = R.color.homed_theme1960;
                break;
            case 1964:
                colorRes = R.color.homed_theme1964;
                break;
            case 1968:
                colorRes = R.color.homed_theme1968;
                break;
            case 1972:
                colorRes = R.color.homed_theme1972;
                break;
            case 1976:
                colorRes = R.color.homed_theme1976;
                break;
            case 1980:
                colorRes = R.color.homed_theme1980;
                break;
            case 1984:
                colorRes = R.color.homed_theme1984;
                break;
            case 1988:
                colorRes = R.color.homed_theme1988;
                break;
            case 1992:
                colorRes = R.color.homed_theme1992;
                break;
            case 1996:
                colorRes = R.color.homed_theme1996;
                break;
            case 1999:
                colorRes = R.color.homed_theme1999;
                break;
            // Negative, zero and out-of-range ids are not errors here. They all resolve to
            // homed_theme0, so the caller cannot tell an unknown id from a deliberate choice of
            // that color.
            default:
                colorRes = R.color.homed_theme0;
                break;
        }
        // The field is written in one plain assignment with no locking and no volatile, so a
        // thread that did not make the call has no guarantee of seeing the new value at once. Each
        // call overwrites the previous result with no history.
        themeColor = colorRes;
    }
}
