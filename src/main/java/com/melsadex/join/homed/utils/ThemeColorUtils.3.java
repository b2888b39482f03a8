package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

public class ThemeColorUtils {

    /**
     * Holds an R.color resource id, not a packed ARGB value, so it has to be resolved through
     * Resources before it can be drawn with. -1 means no theme has been applied yet. Any id
     * written by setThemeColor is a generated R.color constant, so a reader can test against -1 to
     * tell whether setThemeColor has run.
     */
    static int themeColor = -1;

    // Maps a theme code to its color resource, falling back to homed_theme0.
    private static void setThemeColor(final int theme) {
        // Always assigned before line 798, either by a case or by the default branch, so the
        // compiler accepts the later read without an initial value.
        int theme_color;
        // The accepted codes run from 2000 to 2996 in steps of 4, plus one extra code ending in 99
        // at the top of each hundred (2099, 2199, ... 2999). Any other int falls to the default
        // branch. For example, 2004 maps to homed_theme2004 and 2099 to homed_theme2099, but 2001,
        // 2098, 1999 and 3000 all map to homed_theme0. Each case name repeats its own number, so
        // adding a code means adding both a case here and a matching homed_theme color resource. A
        // case that names a resource the lib module does not define fails to build, because R is
        // generated from the resources.
        switch (theme) {
            // Every case ends in break. Without it, control would fall into the next case and
            // overwrite theme_color, so the code would silently get a neighbouring theme's color.
            case 2000:
                theme_color = R.color.homed_theme2000;
                break;
            case 2004:
                theme_color = R.color.homed_theme2004;
                break;
            case 2008:
                theme_color = R.color.homed_theme2008;
                break;
            case 2012:
                theme_color = R.color.homed_theme2012;
                break;
            case 2016:
                theme_color = R.color.homed_theme2016;
                break;
            case 2020:
                theme_color = R.color.homed_theme2020;
                break;
            case 2024:
                theme_color = R.color.homed_theme2024;
                break;
            case 2028:
                theme_color = R.color.homed_theme2028;
                break;
            case 2032:
                theme_color = R.color.homed_theme2032;
                break;
            case 2036:
                theme_color = R.color.homed_theme2036;
                break;
            case 2040:
                theme_color = R.color.homed_theme2040;
                break;
            case 2044:
                theme_color = R.color.homed_theme2044;
                break;
            case 2048:
                theme_color = R.color.homed_theme2048;
                break;
            case 2052:
                theme_color = R.color.homed_theme2052;
                break;
            case 2056:
                theme_color = R.color.homed_theme2056;
                break;
            case 2060:
                theme_color = R.color.homed_theme2060;
                break;
            case 2064:
                theme_color = R.color.homed_theme2064;
                break;
            case 2068:
                theme_color = R.color.homed_theme2068;
                break;
            case 2072:
                theme_color = R.color.homed_theme2072;
                break;
            case 2076:
                theme_color = R.color.homed_theme2076;
                break;
            case 2080:
                theme_color = R.color.homed_theme2080;
                break;
            case 2084:
                theme_color = R.color.homed_theme2084;
                break;
            case 2088:
                theme_color = R.color.homed_theme2088;
                break;
            case 2092:
                theme_color = R.color.homed_theme2092;
                break;
            case 2096:
                theme_color = R.color.homed_theme2096;
                break;
            // The first of the codes ending in 99. Each one sits after the step-of-4 code just
            // below it (2096 here) and before the next hundred. It maps to its own resource, not
            // to 2096's or 2100's.
            case 2099:
                theme_color = R.color.homed_theme2099;
                break;
            case 2100:
                theme_color = R.color.homed_theme2100;
                break;
            case 2104:
                theme_color = R.color.homed_theme2104;
                break;
            case 2108:
                theme_color = R.color.homed_theme2108;
                break;
            case 2112:
                theme_color = R.color.homed_theme2112;
                break;
            case 2116:
                theme_color = R.color.homed_theme2116;
                break;
            case 2120:
                theme_color = R.color.homed_theme2120;
                break;
            case 2124:
                theme_color = R.color.homed_theme2124;
                break;
            case 2128:
                theme_color = R.color.homed_theme2128;
                break;
            case 2132:
                theme_color = R.color.homed_theme2132;
                break;
            case 2136:
                theme_color = R.color.homed_theme2136;
                break;
            case 2140:
                theme_color = R.color.homed_theme2140;
                break;
            case 2144:
                theme_color = R.color.homed_theme2144;
                break;
            case 2148:
                theme_color = R.color.homed_theme2148;
                break;
            case 2152:
                theme_color = R.color.homed_theme2152;
                break;
            case 2156:
                theme_color = R.color.homed_theme2156;
                break;
            case 2160:
                theme_color = R.color.homed_theme2160;
                break;
            case 2164:
                theme_color = R.color.homed_theme2164;
                break;
            case 2168:
                theme_color = R.color.homed_theme2168;
                break;
            case 2172:
                theme_color = R.color.homed_theme2172;
                break;
            case 2176:
                theme_color = R.color.homed_theme2176;
                break;
            case 2180:
                theme_color = R.color.homed_theme2180;
                break;
            case 2184:
                theme_color = R.color.homed_theme2184;
                break;
            case 2188:
                theme_color = R.color.homed_theme2188;
                break;
            case 2192:
                theme_color = R.color.homed_theme2192;
                break;
            case 2196:
                theme_color = R.color.homed_theme2196;
                break;
            case 2199:
                theme_color = R.color.homed_theme2199;
                break;
            case 2200:
                theme_color = R.color.homed_theme2200;
                break;
            case 2204:
                theme_color = R.color.homed_theme2204;
                break;
            case 2208:
                theme_color = R.color.homed_theme2208;
                break;
            case 2212:
                theme_color = R.color.homed_theme2212;
                break;
            case 2216:
                theme_color = R.color.homed_theme2216;
                break;
            case 2220:
                theme_color = R.color.homed_theme2220;
                break;
            case 2224:
                theme_color = R.color.homed_theme2224;
                break;
            case 2228:
                theme_color = R.color.homed_theme2228;
                break;
            case 2232:
                theme_color = R.color.homed_theme2232;
                break;
            case 2236:
                theme_color = R.color.homed_theme2236;
                break;
            case 2240:
                theme_color = R.color.homed_theme2240;
                break;
            case 2244:
                theme_color = R.color.homed_theme2244;
                break;
            case 2248:
                theme_color = R.color.homed_theme2248;
                break;
            case 2252:
                theme_color = R.color.homed_theme2252;
                break;
            case 2256:
                theme_color = R.color.homed_theme2256;
                break;
            case 2260:
                theme_color = R.color.homed_theme2260;
                break;
            case 2264:
                theme_color = R.color.homed_theme2264;
                break;
            case 2268:
                theme_color = R.color.homed_theme2268;
                break;
            case 2272:
                theme_color = R.color.homed_theme2272;
                break;
            case 2276:
                theme_color = R.color.homed_theme2276;
                break;
            case 2280:
                theme_color = R.color.homed_theme2280;
                break;
            case 2284:
                theme_color = R.color.homed_theme2284;
                break;
            case 2288:
                theme_color = R.color.homed_theme2288;
                break;
            case 2292:
                theme_color = R.color.homed_theme2292;
                break;
            case 2296:
                theme_color = R.color.homed_theme2296;
                break;
            case 2299:
                theme_color = R.color.homed_theme2299;
                break;
            case 2300:
                theme_color = R.color.homed_theme2300;
                break;
            case 2304:
                theme_color = R.color.homed_theme2304;
                break;
            case 2308:
                theme_color = R.color.homed_theme2308;
                break;
            case 2312:
                theme_color = R.color.homed_theme2312;
                break;
            case 2316:
                theme_color = R.color.homed_theme2316;
                break;
            case 2320:
                theme_color = R.color.homed_theme2320;
                break;
            case 2324:
                theme_color = R.color.homed_theme2324;
                break;
            case 2328:
                theme_color = R.color.homed_theme2328;
                break;
            case 2332:
                theme_color = R.color.homed_theme2332;
                break;
            case 2336:
                theme_color = R.color.homed_theme2336;
                break;
            case 2340:
                theme_color = R.color.homed_theme2340;
                break;
            case 2344:
                theme_color = R.color.homed_theme2344;
                break;
            case 2348:
                theme_color = R.color.homed_theme2348;
                break;
            case 2352:
                theme_color = R.color.homed_theme2352;
                break;
            case 2356:
                theme_color = R.color.homed_theme2356;
                break;
            case 2360:
                theme_color = R.color.homed_theme2360;
                break;
            case 2364:
                theme_color = R.color.homed_theme2364;
                break;
            case 2368:
                theme_color = R.color.homed_theme2368;
                break;
            case 2372:
                theme_color = R.color.homed_theme2372;
                break;
            case 2376:
                theme_color = R.color.homed_theme2376;
                break;
            case 2380:
                theme_color = R.color.homed_theme2380;
                break;
            case 2384:
                theme_color = R.color.homed_theme2384;
                break;
            case 2388:
                theme_color = R.color.homed_theme2388;
                break;
            case 2392:
                theme_color = R.color.homed_theme2392;
                break;
            case 2396:
                theme_color = R.color.homed_theme2396;
                break;
            case 2399:
                theme_color = R.color.homed_theme2399;
                break;
            case 2400:
                theme_color = R.color.homed_theme2400;
                break;
            case 2404:
                theme_color = R.color.homed_theme2404;
                break;
            case 2408:
                theme_color = R.color.homed_theme2408;
                break;
            case 2412:
                theme_color = R.color.homed_theme2412;
                break;
            case 2416:
                theme_color = R.color.homed_theme2416;
                break;
            case 2420:
                theme_color = R.color.homed_theme2420;
                break;
            case 2424:
                theme_color = R.color.homed_theme2424;
                break;
            case 2428:
                theme_color = R.color.homed_theme2428;
                break;
            case 2432:
                theme_color = R.color.homed_theme2432;
                break;
            case 2436:
                theme_color = R.color.homed_theme2436;
                break;
            case 2440:
                theme_color = R.color.homed_theme2440;
                break;
            case 2444:
                theme_color = R.color.homed_theme2444;
                break;
            case 2448:
                theme_color = R.color.homed_theme2448;
                break;
            case 2452:
                theme_color = R.color.homed_theme2452;
                break;
            case 2456:
                theme_color = R.color.homed_theme2456;
                break;
            case 2460:
                theme_color = R.color.homed_theme2460;
                break;
            case 2464:
                theme_color = R.color.homed_theme2464;
                break;
            case 2468:
                theme_color = R.color.homed_theme2468;
                break;
            case 2472:
                theme_color = R.color.homed_theme2472;
                break;
            case 2476:
                theme_color = R.color.homed_theme2476;
                break;
            case 2480:
                theme_color = R.color.homed_theme2480;
                break;
            case 2484:
                theme_color = R.color.homed_theme2484;
                break;
            case 2488:
                theme_color = R.color.homed_theme2488;
                break;
            case 2492:
                theme_color = R.color.homed_theme2492;
                break;
            case 2496:
                theme_color = R.color.homed_theme2496;
                break;
            case 2499:
                theme_color = R.color.homed_theme2499;
                break;
            case 2500:
                theme_color = R.color.homed_theme2500;
                break;
            case 2504:
                theme_color = R.color.homed_theme2504;
                break;
            case 2508:
                theme_color = R.color.homed_theme2508;
                break;
            case 2512:
                theme_color = R.color.homed_theme2512;
                break;
            case 2516:
                theme_color = R.color.homed_theme2516;
                break;
            case 2520:
                theme_color = R.color.homed_theme2520;
                break;
            case 2524:
                theme_color = R.color.homed_theme2524;
                break;
            case 2528:
                theme_color = R.color.homed_theme2528;
                break;
            case 2532:
                theme_color = R.color.homed_theme2532;
                break;
            case 2536:
                theme_color = R.color.homed_theme2536;
                break;
            case 2540:
                theme_color = R.color.homed_theme2540;
                break;
            case 2544:
                theme_color = R.color.homed_theme2544;
                break;
            case 2548:
                theme_color = R.color.homed_theme2548;
                break;
            case 2552:
                theme_color = R.color.homed_theme2552;
                break;
            case 2556:
                theme_color = R.color.homed_theme2556;
                break;
            case 2560:
                theme_color = R.color.homed_theme2560;
                break;
            case 2564:
                theme_color = R.color.homed_theme2564;
                break;
            case 2568:
                theme_color = R.color.homed_theme2568;
                break;
            case 2572:
                theme_color = R.color.homed_theme2572;
                break;
            case 2576:
                theme_color = R.color.homed_theme2576;
                break;
            case 2580:
                theme_color = R.color.homed_theme2580;
                break;
            case 2584:
                theme_color = R.color.homed_theme2584;
                break;
            case 2588:
                theme_color = R.color.homed_theme2588;
                break;
            case 2592:
                theme_color = R.color.homed_theme2592;
                break;
            case 2596:
                theme_color = R.color.homed_theme2596;
                break;
            case 2599:
                theme_color = R.color.homed_theme2599;
                break;
            case 2600:
                theme_color = R.color.homed_theme2600;
                break;
            case 2604:
                theme_color = R.color.homed_theme2604;
                break;
            case 2608:
                theme_color = R.color.homed_theme2608;
                break;
            case 2612:
                theme_color = R.color.homed_theme2612;
                break;
            case 2616:
                theme_color = R.color.homed_theme2616;
                break;
            case 2620:
                theme_color = R.color.homed_theme2620;
                break;
            case 2624:
                theme_color = R.color.homed_theme2624;
                break;
            case 2628:
                theme_color = R.color.homed_theme2628;
                break;
            case 2632:
                theme_color = R.color.homed_theme2632;
                break;
            case 2636:
                theme_color = R.color.homed_theme2636;
                break;
            case 2640:
                theme_color = R.color.homed_theme2640;
                break;
            case 2644:
                theme_color = R.color.homed_theme2644;
                break;
            case 2648:
                theme_color = R.color.homed_theme2648;
                break;
            case 2652:
                theme_color = R.color.homed_theme2652;
                break;
            case 2656:
                theme_color = R.color.homed_theme2656;
                break;
            case 2660:
                theme_color = R.color.homed_theme2660;
                break;
            case 2664:
                theme_color = R.color.homed_theme2664;
                break;
            case 2668:
                theme_color = R.color.homed_theme2668;
                break;
            case 2672:
                theme_color = R.color.homed_theme2672;
                break;
            case 2676:
                theme_color = R.color.homed_theme2676;
                break;
            case 2680:
                theme_color = R.color.homed_theme2680;
                break;
            case 2684:
                theme_color = R.color.homed_theme2684;
                break;
            case 2688:
                theme_color = R.color.homed_theme2688;
                break;
            case 2692:
                theme_color = R.color.homed_theme2692;
                break;
            case 2696:
                theme_color = R.color.homed_theme2696;
                break;
            case 2699:
                theme_color = R.color.homed_theme2699;
                break;
            case 2700:
                theme_color = R.color.homed_theme2700;
                break;
            case 2704:
                theme_color = R.color.homed_theme2704;
                break;
            case 2708:
                theme_color = R.color.homed_theme2708;
                break;
            case 2712:
                theme_color = R.color.homed_theme2712;
                break;
            case 2716:
                theme_color = R.color.homed_theme2716;
                break;
            case 2720:
                theme_color = R.color.homed_theme2720;
                break;
            case 2724:
                theme_color = R.color.homed_theme2724;
                break;
            case 2728:
                theme_color = R.color.homed_theme2728;
                break;
            case 2732:
                theme_color = R.color.homed_theme2732;
                break;
            case 2736:
                theme_color = R.color.homed_theme2736;
                break;
            case 2740:
                theme_color = R.color.homed_theme2740;
                break;
            case 2744:
                theme_color = R.color.homed_theme2744;
                break;
            case 2748:
                theme_color = R.color.homed_theme2748;
                break;
            case 2752:
                theme_color = R.color.homed_theme2752;
                break;
            case 2756:
                theme_color = R.color.homed_theme2756;
                break;
            case 2760:
                theme_color = R.color.homed_theme2760;
                break;
            case 2764:
                theme_color = R.color.homed_theme2764;
                break;
            case 2768:
                theme_color = R.color.homed_theme2768;
                break;
            case 2772:
                theme_color = R.color.homed_theme2772;
                break;
            case 2776:
                theme_color = R.color.homed_theme2776;
                break;
            case 2780:
                theme_color = R.color.homed_theme2780;
                break;
            case 2784:
                theme_color = R.color.homed_theme2784;
                break;
            case 2788:
                theme_color = R.color.homed_theme2788;
                break;
            case 2792:
                theme_color = R.color.homed_theme2792;
                break;
            case 2796:
                theme_color = R.color.homed_theme2796;
                break;
            case 2799:
                theme_color = R.color.homed_theme2799;
                break;
            case 2800:
                theme_color = R.color.homed_theme2800;
                break;
            case 2804:
                theme_color = R.color.homed_theme2804;
                break;
            case 2808:
                theme_color = R.color.homed_theme2808;
                break;
            case 2812:
                theme_color = R.color.homed_theme2812;
                break;
            case 2816:
                theme_color = R.color.homed_theme2816;
                break;
            case 2820:
                theme_color = R.color.homed_theme2820;
                break;
            case 2824:
                theme_color = R.color.homed_theme2824;
                break;
            case 2828:
                theme_color = R.color.homed_theme2828;
                break;
            case 2832:
                theme_color = R.color.homed_theme2832;
                break;
            case 2836:
                theme_color = R.color.homed_theme2836;
                break;
            case 2840:
                theme_color = R.color.homed_theme2840;
                break;
            case 2844:
                theme_color = R.color.homed_theme2844;
                break;
            case 2848:
                theme_color = R.color.homed_theme2848;
                break;
            case 2852:
                theme_color = R.color.homed_theme2852;
                break;
            case 2856:
                theme_color = R.color.homed_theme2856;
                break;
            case 2860:
                theme_color = R.color.homed_theme2860;
                break;
            case 2864:
                theme_color = R.color.homed_theme2864;
                break;
            case 2868:
                theme_color = R.color.homed_theme2868;
                break;
            case 2872:
                theme_color = R.color.homed_theme2872;
                break;
            case 2876:
                theme_color = R.color.homed_theme2876;
                break;
            case 2880:
                theme_color = R.color.homed_theme2880;
                break;
            case 2884:
                theme_color = R.color.homed_theme2884;
                break;
            case 2888:
                theme_color = R.color.homed_theme2888;
                break;
            case 2892:
                theme_color = R.color.homed_theme2892;
                break;
            case 2896:
                theme_color = R.color.homed_theme2896;
                break;
            case 2899:
                theme_color = R.color.homed_theme2899;
                break;
            case 2900:
                theme_color = R.color.homed_theme2900;
                break;
            case 2904:
                theme_color = R.color.homed_theme2904;
                break;
            case 2908:
                theme_color = R.color.homed_theme2908;
                break;
            case 2912:
                theme_color = R.color.homed_theme2912;
                break;
            case 2916:
                theme_color = R.color.homed_theme2916;
                break;
            case 2920:
                theme_color = R.color.homed_theme2920;
                break;
            case 2924:
                theme_color = R.color.homed_theme2924;
                break;
            case 2928:
                theme_color = R.color.homed_theme2928;
                break;
            case 2932:
                theme_color = R.color.homed_theme2932;
                break;
            case 2936:
                theme_color = R.color.homed_theme2936;
                break;
            case 2940:
                theme_color = R.color.homed_theme2940;
                break;
            case 2944:
                theme_color = R.color.homed_theme2944;
                break;
            case 2948:
                theme_color = R.color.homed_theme2948;
                break;
            case 2952:
                theme_color = R.color.homed_theme2952;
                break;
            case 2956:
                theme_color = R.color.homed_theme2956;
                break;
            case 2960:
                theme_color = R.color.homed_theme2960;
                break;
            case 2964:
                theme_color = R.color.homed_theme2964;
                break;
            case 2968:
                theme_color = R.color.homed_theme2968;
                break;
            case 2972:
                theme_color = R.color.homed_theme2972;
                break;
            case 2976:
                theme_color = R.color.homed_theme2976;
                break;
            case 2980:
                theme_color = R.color.homed_theme2980;
                break;
            case 2984:
                theme_color = R.color.homed_theme2984;
                break;
            case 2988:
                theme_color = R.color.homed_theme2988;
                break;
            case 2992:
                theme_color = R.color.homed_theme2992;
                break;
            case 2996:
                theme_color = R.color.homed_theme2996;
                break;
            case 2999:
                theme_color = R.color.homed_theme2999;
                break;
            // Catches every code not listed above, including negative numbers, zero and values
            // just off the step of 4. An unknown theme therefore still yields a real color id
            // instead of leaving themeColor at -1.
            default:
                theme_color = R.color.homed_theme0;
                break;
        }
        // The only write to themeColor in this class. Each call replaces the previous value, so
        // the last theme applied wins, and an unknown code resets it to homed_theme0 rather than
        // keeping the earlier theme.
        themeColor = theme_color;
    }
}
