package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

// Maps a theme index to a colour resource and stores the result in themeColor.
public class ThemeColorUtils {

	/**
	 * Holds the last resolved colour resource and starts at -1 until the first call assigns it. It
	 * is static, so every caller shares one value, and each call overwrites it.
	 */
	static int themeColor = -1;

	/**
	 * Turns a theme index into a bucket key "a" and dispatches on which thousand that key falls
	 * in. The result is returned and also left in themeColor.
	 */
	public static int resolveThemeColor(int index) {
        // Index 0 is mapped directly and returns early, before any bucketing. Without this branch
        // it would compute a = 0 and reach the default theme16 colour in resolveLowRangeColor
        // instead of theme0.
        if(index == 0) {
            themeColor = R.color.homed_theme0;
            return themeColor;
        }

        // This is the hundreds part of the index, capped at 100. Any index of 10100 or more gets
        // the same m, so a can never exceed 100 * 100 + 100 = 10100, and such indexes all land in
        // the last else branch.
        int m = (index / 100 > 100 ? 100 : index / 100);
        // This rounds the last two digits to a step of 4. For a non-negative index, index % 100 +
        // 1 is 1..100, so n is 0..25 and n * 4 is 0..100. For example, 34 gives (34 + 1) / 4 = 8,
        // and 97 or 98 give 24.
        int n = (index % 100 + 1) / 4;
        // Worked examples: 1234 gives 12 * 100 + 8 * 4 = 1232. Index 97 gives 96. Index 99 gives 0
        // * 100 + 25 * 4 = 100, the same key as index 100, because n can reach 25. Since m * 100
        // is a multiple of 4, a is always a multiple of 4. For a negative index, Java division and
        // remainder truncate toward zero, so -5 gives m = 0 and n = (-5 + 1) / 4 = -1, which makes
        // a = -4.
        int a = m * 100 + n * 4;

        System.out.println("m*100+n*4: " + a);

        // The ranges are checked in ascending order, and each test only checks the upper bound, so
        // the order of these branches defines the ranges. A negative a from a negative index falls
        // into this first branch.
        if (a < 1000) {
            resolveLowRangeColor(a);
        } else if (a < 2000) {
            resolveThemeColor2(a);
        } else if (a < 3000) {
            setThemeColor(a);
        } else if (a < 4000) {
            mapThemeColor(a);
        } else if (a < 5000) {
            applyThemeColor(a);
        } else if (a < 6000) {
            applyTheme(a);
        } else if (a < 7000) {
            applyThemeColor2(a);
        } else if (a < 8000) {
            applyThemeColor3(a);
        } else if (a < 9000) {
            applyTheme2(a);
        } else {
            // This branch receives every a of 9000 or more, including the capped maximum of 10100.
            selectThemeColor(a);
        }

    // This returns the shared field rather than a local value, so the caller sees whatever is in
    // themeColor once the chosen branch has run.
    return themeColor;
}

    /**
     * This maps a key below 1000 to its matching homed_theme colour. The keys that have a case run
     * from 20 to 996 in steps of 4. Any other key, such as 0 through 16 or a negative key, falls
     * to the default.
     */
    private static void resolveLowRangeColor(int a) {
        switch(a) {
            case 20:
                themeColor = R.color.homed_theme20;//theme20
                break;
            case 24:
                themeColor = R.color.homed_theme24;//theme24
                break;
            case 28:
                themeColor = R.color.homed_theme28;//theme28
                break;
            case 32:
                themeColor = R.color.homed_theme32;//theme32
                break;
            case 36:
                themeColor = R.color.homed_theme36;//theme36
                break;
            case 40:
                themeColor = R.color.homed_theme40;//theme40
                break;
            case 44:
                themeColor = R.color.homed_theme44;//theme44
                break;
            case 48:
                themeColor = R.color.homed_theme48;//theme48
                break;
            case 52:
                themeColor = R.color.homed_theme52;//theme52
                break;
            case 56:
                themeColor = R.color.homed_theme56;//theme56
                break;
            case 60:
                themeColor = R.color.homed_theme60;//theme60
                break;
            case 64:
                themeColor = R.color.homed_theme64;//theme64
                break;
            case 68:
                themeColor = R.color.homed_theme68;//theme68
                break;
            case 72:
                themeColor = R.color.homed_theme72;//theme72
                break;
            case 76:
                themeColor = R.color.homed_theme76;//theme76
                break;
            case 80:
                themeColor = R.color.homed_theme80;//theme80
                break;
            case 84:
                themeColor = R.color.homed_theme84;//theme84
                break;
            case 88:
                themeColor = R.color.homed_theme88;//theme88
                break;
            case 92:
                themeColor = R.color.homed_theme92;//theme92
                break;
            case 96:
                themeColor = R.color.homed_theme96;//theme96
                break;
            case 100:
                themeColor = R.color.homed_theme100;//theme100
                break;
            case 104:
                themeColor = R.color.homed_theme104;//theme104
                break;
            case 108:
                themeColor = R.color.homed_theme108;//theme108
                break;
            case 112:
                themeColor = R.color.homed_theme112;//theme112
                break;
            case 116:
                themeColor = R.color.homed_theme116;//theme116
                break;
            case 120:
                themeColor = R.color.homed_theme120;//theme120
                break;
            case 124:
                themeColor = R.color.homed_theme124;//theme124
                break;
            case 128:
                themeColor = R.color.homed_theme128;//theme128
                break;
            case 132:
                themeColor = R.color.homed_theme132;//theme132
                break;
            case 136:
                themeColor = R.color.homed_theme136;//theme136
                break;
            case 140:
                themeColor = R.color.homed_theme140;//theme140
                break;
            case 144:
                themeColor = R.color.homed_theme144;//theme144
                break;
            case 148:
                themeColor = R.color.homed_theme148;//theme148
                break;
            case 152:
                themeColor = R.color.homed_theme152;//theme152
                break;
            case 156:
                themeColor = R.color.homed_theme156;//theme156
                break;
            case 160:
                themeColor = R.color.homed_theme160;//theme160
                break;
            case 164:
                themeColor = R.color.homed_theme164;//theme164
                break;
            case 168:
                themeColor = R.color.homed_theme168;//theme168
                break;
            case 172:
                themeColor = R.color.homed_theme172;//theme172
                break;
            case 176:
                themeColor = R.color.homed_theme176;//theme176
                break;
            case 180:
                themeColor = R.color.homed_theme180;//theme180
                break;
            case 184:
                themeColor = R.color.homed_theme184;//theme184
                break;
            case 188:
                themeColor = R.color.homed_theme188;//theme188
                break;
            case 192:
                themeColor = R.color.homed_theme192;//theme192
                break;
            case 196:
                themeColor = R.color.homed_theme196;//theme196
                break;
            case 200:
                themeColor = R.color.homed_theme200;//theme200
                break;
            case 204:
                themeColor = R.color.homed_theme204;//theme204
                break;
            case 208:
                themeColor = R.color.homed_theme208;//theme208
                break;
            case 212:
                themeColor = R.color.homed_theme212;//theme212
                break;
            case 216:
                themeColor = R.color.homed_theme216;//theme216
                break;
            case 220:
                themeColor = R.color.homed_theme220;//theme220
                break;
            case 224:
                themeColor = R.color.homed_theme224;//theme224
                break;
            case 228:
                themeColor = R.color.homed_theme228;//theme228
                break;
            case 232:
                themeColor = R.color.homed_theme232;//theme232
                break;
            case 236:
                themeColor = R.color.homed_theme236;//theme236
                break;
            case 240:
                themeColor = R.color.homed_theme240;//theme240
                break;
            case 244:
                themeColor = R.color.homed_theme244;//theme244
                break;
            case 248:
                themeColor = R.color.homed_theme248;//theme248
                break;
            case 252:
                themeColor = R.color.homed_theme252;//theme252
                break;
            case 256:
                themeColor = R.color.homed_theme256;//theme256
                break;
            case 260:
                themeColor = R.color.homed_theme260;//theme260
                break;
            case 264:
                themeColor = R.color.homed_theme264;//theme264
                break;
            case 268:
                themeColor = R.color.homed_theme268;//theme268
                break;
            case 272:
                themeColor = R.color.homed_theme272;//theme272
                break;
            case 276:
                themeColor = R.color.homed_theme276;//theme276
                break;
            case 280:
                themeColor = R.color.homed_theme280;//theme280
                break;
            case 284:
                themeColor = R.color.homed_theme284;//theme284
                break;
            case 288:
                themeColor = R.color.homed_theme288;//theme288
                break;
            case 292:
                themeColor = R.color.homed_theme292;//theme292
                break;
            case 296:
                themeColor = R.color.homed_theme296;//theme296
                break;
            case 300:
                themeColor = R.color.homed_theme300;//theme300
                break;
            case 304:
                themeColor = R.color.homed_theme304;//theme304
                break;
            case 308:
                themeColor = R.color.homed_theme308;//theme308
                break;
            case 312:
                themeColor = R.color.homed_theme312;//theme312
                break;
            case 316:
                themeColor = R.color.homed_theme316;//theme316
                break;
            case 320:
                themeColor = R.color.homed_theme320;//theme320
                break;
            case 324:
                themeColor = R.color.homed_theme324;//theme324
                break;
            case 328:
                themeColor = R.color.homed_theme328;//theme328
                break;
            case 332:
                themeColor = R.color.homed_theme332;//theme332
                break;
            case 336:
                themeColor = R.color.homed_theme336;//theme336
                break;
            case 340:
                themeColor = R.color.homed_theme340;//theme340
                break;
            case 344:
                themeColor = R.color.homed_theme344;//theme344
                break;
            case 348:
                themeColor = R.color.homed_theme348;//theme348
                break;
            case 352:
                themeColor = R.color.homed_theme352;//theme352
                break;
            case 356:
                themeColor = R.color.homed_theme356;//theme356
                break;
            case 360:
                themeColor = R.color.homed_theme360;//theme360
                break;
            case 364:
                themeColor = R.color.homed_theme364;//theme364
                break;
            case 368:
                themeColor = R.color.homed_theme368;//theme368
                break;
            case 372:
                themeColor = R.color.homed_theme372;//theme372
                break;
            case 376:
                themeColor = R.color.homed_theme376;//theme376
                break;
            case 380:
                themeColor = R.color.homed_theme380;//theme380
                break;
            case 384:
                themeColor = R.color.homed_theme384;//theme384
                break;
            case 388:
                themeColor = R.color.homed_theme388;//theme388
                break;
            case 392:
                themeColor = R.color.homed_theme392;//theme392
                break;
            case 396:
                themeColor = R.color.homed_theme396;//theme396
                break;
            case 400:
                themeColor = R.color.homed_theme400;//theme400
                break;
            case 404:
                themeColor = R.color.homed_theme404;//theme404
                break;
            case 408:
                themeColor = R.color.homed_theme408;//theme408
                break;
            case 412:
                themeColor = R.color.homed_theme412;//theme412
                break;
            case 416:
                themeColor = R.color.homed_theme416;//theme416
                break;
            case 420:
                themeColor = R.color.homed_theme420;//theme420
                break;
            case 424:
                themeColor = R.color.homed_theme424;//theme424
                break;
            case 428:
                themeColor = R.color.homed_theme428;//theme428
                break;
            case 432:
                themeColor = R.color.homed_theme432;//theme432
                break;
            case 436:
                themeColor = R.color.homed_theme436;//theme436
                break;
            case 440:
                themeColor = R.color.homed_theme440;//theme440
                break;
            case 444:
                themeColor = R.color.homed_theme444;//theme444
                break;
            case 448:
                themeColor = R.color.homed_theme448;//theme448
                break;
            case 452:
                themeColor = R.color.homed_theme452;//theme452
                break;
            case 456:
                themeColor = R.color.homed_theme456;//theme456
                break;
            case 460:
                themeColor = R.color.homed_theme460;//theme460
                break;
            case 464:
                themeColor = R.color.homed_theme464;//theme464
                break;
            case 468:
                themeColor = R.color.homed_theme468;//theme468
                break;
            case 472:
                themeColor = R.color.homed_theme472;//theme472
                break;
            case 476:
                themeColor = R.color.homed_theme476;//theme476
                break;
            case 480:
                themeColor = R.color.homed_theme480;//theme480
                break;
            case 484:
                themeColor = R.color.homed_theme484;//theme484
                break;
            case 488:
                themeColor = R.color.homed_theme488;//theme488
                break;
            case 492:
                themeColor = R.color.homed_theme492;//theme492
                break;
            case 496:
                themeColor = R.color.homed_theme496;//theme496
                break;
            case 500:
                themeColor = R.color.homed_theme500;//theme500
                break;
            case 504:
                themeColor = R.color.homed_theme504;//theme504
                break;
            case 508:
                themeColor = R.color.homed_theme508;//theme508
                break;
            case 512:
                themeColor = R.color.homed_theme512;//theme512
                break;
            case 516:
                themeColor = R.color.homed_theme516;//theme516
                break;
            case 520:
                themeColor = R.color.homed_theme520;//theme520
                break;
            case 524:
                themeColor = R.color.homed_theme524;//theme524
                break;
            case 528:
                themeColor = R.color.homed_theme528;//theme528
                break;
            case 532:
                themeColor = R.color.homed_theme532;//theme532
                break;
            case 536:
                themeColor = R.color.homed_theme536;//theme536
                break;
            case 540:
                themeColor = R.color.homed_theme540;//theme540
                break;
            case 544:
                themeColor = R.color.homed_theme544;//theme544
                break;
            case 548:
                themeColor = R.color.homed_theme548;//theme548
                break;
            case 552:
                themeColor = R.color.homed_theme552;//theme552
                break;
            case 556:
                themeColor = R.color.homed_theme556;//theme556
                break;
            case 560:
                themeColor = R.color.homed_theme560;//theme560
                break;
            case 564:
                themeColor = R.color.homed_theme564;//theme564
                break;
            case 568:
                themeColor = R.color.homed_theme568;//theme568
                break;
            case 572:
                themeColor = R.color.homed_theme572;//theme572
                break;
            case 576:
                themeColor = R.color.homed_theme576;//theme576
                break;
            case 580:
                themeColor = R.color.homed_theme580;//theme580
                break;
            case 584:
                themeColor = R.color.homed_theme584;//theme584
                break;
            case 588:
                themeColor = R.color.homed_theme588;//theme588
                break;
            case 592:
                themeColor = R.color.homed_theme592;//theme592
                break;
            case 596:
                themeColor = R.color.homed_theme596;//theme596
                break;
            case 600:
                themeColor = R.color.homed_theme600;//theme600
                break;
            case 604:
                themeColor = R.color.homed_theme604;//theme604
                break;
            case 608:
                themeColor = R.color.homed_theme608;//theme608
                break;
            case 612:
                themeColor = R.color.homed_theme612;//theme612
                break;
            case 616:
                themeColor = R.color.homed_theme616;//theme616
                break;
            case 620:
                themeColor = R.color.homed_theme620;//theme620
                break;
            case 624:
                themeColor = R.color.homed_theme624;//theme624
                break;
            case 628:
                themeColor = R.color.homed_theme628;//theme628
                break;
            case 632:
                themeColor = R.color.homed_theme632;//theme632
                break;
            case 636:
                themeColor = R.color.homed_theme636;//theme636
                break;
            case 640:
                themeColor = R.color.homed_theme640;//theme640
                break;
            case 644:
                themeColor = R.color.homed_theme644;//theme644
                break;
            case 648:
                themeColor = R.color.homed_theme648;//theme648
                break;
            case 652:
                themeColor = R.color.homed_theme652;//theme652
                break;
            case 656:
                themeColor = R.color.homed_theme656;//theme656
                break;
            case 660:
                themeColor = R.color.homed_theme660;//theme660
                break;
            case 664:
                themeColor = R.color.homed_theme664;//theme664
                break;
            case 668:
                themeColor = R.color.homed_theme668;//theme668
                break;
            case 672:
                themeColor = R.color.homed_theme672;//theme672
                break;
            case 676:
                themeColor = R.color.homed_theme676;//theme676
                break;
            case 680:
                themeColor = R.color.homed_theme680;//theme680
                break;
            case 684:
                themeColor = R.color.homed_theme684;//theme684
                break;
            case 688:
                themeColor = R.color.homed_theme688;//theme688
                break;
            case 692:
                themeColor = R.color.homed_theme692;//theme692
                break;
            case 696:
                themeColor = R.color.homed_theme696;//theme696
                break;
            case 700:
                themeColor = R.color.homed_theme700;//theme700
                break;
            case 704:
                themeColor = R.color.homed_theme704;//theme704
                break;
            case 708:
                themeColor = R.color.homed_theme708;//theme708
                break;
            case 712:
                themeColor = R.color.homed_theme712;//theme712
                break;
            case 716:
                themeColor = R.color.homed_theme716;//theme716
                break;
            case 720:
                themeColor = R.color.homed_theme720;//theme720
                break;
            case 724:
                themeColor = R.color.homed_theme724;//theme724
                break;
            case 728:
                themeColor = R.color.homed_theme728;//theme728
                break;
            case 732:
                themeColor = R.color.homed_theme732;//theme732
                break;
            case 736:
                themeColor = R.color.homed_theme736;//theme736
                break;
            case 740:
                themeColor = R.color.homed_theme740;//theme740
                break;
            case 744:
                themeColor = R.color.homed_theme744;//theme744
                break;
            case 748:
                themeColor = R.color.homed_theme748;//theme748
                break;
            case 752:
                themeColor = R.color.homed_theme752;//theme752
                break;
            case 756:
                themeColor = R.color.homed_theme756;//theme756
                break;
            case 760:
                themeColor = R.color.homed_theme760;//theme760
                break;
            case 764:
                themeColor = R.color.homed_theme764;//theme764
                break;
            case 768:
                themeColor = R.color.homed_theme768;//theme768
                break;
            case 772:
                themeColor = R.color.homed_theme772;//theme772
                break;
            case 776:
                themeColor = R.color.homed_theme776;//theme776
                break;
            case 780:
                themeColor = R.color.homed_theme780;//theme780
                break;
            case 784:
                themeColor = R.color.homed_theme784;//theme784
                break;
            case 788:
                themeColor = R.color.homed_theme788;//theme788
                break;
            case 792:
                themeColor = R.color.homed_theme792;//theme792
                break;
            case 796:
                themeColor = R.color.homed_theme796;//theme796
                break;
            case 800:
                themeColor = R.color.homed_theme800;//theme800
                break;
            case 804:
                themeColor = R.color.homed_theme804;//theme804
                break;
            case 808:
                themeColor = R.color.homed_theme808;//theme808
                break;
            case 812:
                themeColor = R.color.homed_theme812;//theme812
                break;
            case 816:
                themeColor = R.color.homed_theme816;//theme816
                break;
            case 820:
                themeColor = R.color.homed_theme820;//theme820
                break;
            case 824:
                themeColor = R.color.homed_theme824;//theme824
                break;
            case 828:
                themeColor = R.color.homed_theme828;//theme828
                break;
            case 832:
                themeColor = R.color.homed_theme832;//theme832
                break;
            case 836:
                themeColor = R.color.homed_theme836;//theme836
                break;
            case 840:
                themeColor = R.color.homed_theme840;//theme840
                break;
            case 844:
                themeColor = R.color.homed_theme844;//theme844
                break;
            case 848:
                themeColor = R.color.homed_theme848;//theme848
                break;
            case 852:
                themeColor = R.color.homed_theme852;//theme852
                break;
            case 856:
                themeColor = R.color.homed_theme856;//theme856
                break;
            case 860:
                themeColor = R.color.homed_theme860;//theme860
                break;
            case 864:
                themeColor = R.color.homed_theme864;//theme864
                break;
            case 868:
                themeColor = R.color.homed_theme868;//theme868
                break;
            case 872:
                themeColor = R.color.homed_theme872;//theme872
                break;
            case 876:
                themeColor = R.color.homed_theme876;//theme876
                break;
            case 880:
                themeColor = R.color.homed_theme880;//theme880
                break;
            case 884:
                themeColor = R.color.homed_theme884;//theme884
                break;
            case 888:
                themeColor = R.color.homed_theme888;//theme888
                break;
            case 892:
                themeColor = R.color.homed_theme892;//theme892
                break;
            case 896:
                themeColor = R.color.homed_theme896;//theme896
                break;
            case 900:
                themeColor = R.color.homed_theme900;//theme900
                break;
            case 904:
                themeColor = R.color.homed_theme904;//theme904
                break;
            case 908:
                themeColor = R.color.homed_theme908;//theme908
                break;
            case 912:
                themeColor = R.color.homed_theme912;//theme912
                break;
            case 916:
                themeColor = R.color.homed_theme916;//theme916
                break;
            case 920:
                themeColor = R.color.homed_theme920;//theme920
                break;
            case 924:
                themeColor = R.color.homed_theme924;//theme924
                break;
            case 928:
                themeColor = R.color.homed_theme928;//theme928
                break;
            case 932:
                themeColor = R.color.homed_theme932;//theme932
                break;
            case 936:
                themeColor = R.color.homed_theme936;//theme936
                break;
            case 940:
                themeColor = R.color.homed_theme940;//theme940
                break;
            case 944:
                themeColor = R.color.homed_theme944;//theme944
                break;
            case 948:
                themeColor = R.color.homed_theme948;//theme948
                break;
            case 952:
                themeColor = R.color.homed_theme952;//theme952
                break;
            case 956:
                themeColor = R.color.homed_theme956;//theme956
                break;
            case 960:
                themeColor = R.color.homed_theme960;//theme960
                break;
            case 964:
                themeColor = R.color.homed_theme964;//theme964
                break;
            case 968:
                themeColor = R.color.homed_theme968;//theme968
                break;
            case 972:
                themeColor = R.color.homed_theme972;//theme972
                break;
            case 976:
                themeColor = R.color.homed_theme976;//theme976
                break;
            case 980:
                themeColor = R.color.homed_theme980;//theme980
                break;
            case 984:
                themeColor = R.color.homed_theme984;//theme984
                break;
            case 988:
                themeColor = R.color.homed_theme988;//theme988
                break;
            case 992:
                themeColor = R.color.homed_theme992;//theme992
                break;
            case 996:
                themeColor = R.color.homed_theme996;//theme996
                break;
            case 99:
                themeColor = R.color.homed_theme99;//theme99
                break;
            case 199:
                themeColor = R.color.homed_theme199;//theme199
                break;
            case 299:
                themeColor = R.color.homed_theme299;//theme299
                break;
            case 399:
                themeColor = R.color.homed_theme399;//theme399
                break;
            case 499:
                themeColor = R.color.homed_theme499;//theme499
                break;
            case 599:
                themeColor = R.color.homed_theme599;//theme599
                break;
            case 699:
                themeColor = R.color.homed_theme699;//theme699
                break;
            case 799:
                themeColor = R.color.homed_theme799;//theme799
                break;
            case 899:
                themeColor = R.color.homed_theme899;//theme899
                break;
            case 999:
                themeColor = R.color.homed_theme999;//theme999
                break;

            // Keys with no case, such as 16, 4 or -4, all share theme16. For example, index 15
            // gives n = (15 + 1) / 4 = 4, so a = 16 and it lands here.
            default:
                themeColor = R.color.homed_theme16;//theme16
                break;
        }
    }
}
