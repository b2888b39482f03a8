/*
 * Turns an integer theme index into a colour resource id from the R class of
 * com.melsadex.join.homed.lib. resolveThemeColor is the only public method. It reduces the index
 * to a key that is a multiple of 4, picks one of ten private helpers by the key's thousand, and
 * each helper switches on the exact key and writes the matching homed_theme resource into the
 * static field themeColor. resolveThemeColor then returns that field. The helpers return void, so
 * the shared field is their only way to hand back a result. Keys with no case fall back to
 * homed_theme16 below 1000 and to homed_theme0 in every other helper.
 */
package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

// Maps a theme index to a colour resource and stores the result in themeColor.
public class ThemeColorUtils {

	/**
	 * Holds the latest result and is the only link between resolveThemeColor and the void helpers.
	 * It starts at -1, so other code in this package that reads the field before the first call
	 * sees -1. After any call it holds that call's return value, because every path through every
	 * helper, defaults included, writes it. Each call replaces the value left by the one before.
	 */
	static int themeColor = -1;

	/**
	 * Turns a theme index into a bucket key and dispatches on which thousand that key falls
	 * in. The result is returned and also left in themeColor.
	 */
	public static int resolveThemeColor(int index) {
        // Index 0 is mapped directly and returns early, before any bucketing. Without this branch
        // it would compute key = 0 and reach the default theme16 colour in resolveLowRangeColor
        // instead of theme0.
        if(index == 0) {
            themeColor = R.color.homed_theme0;
            // Returning here also skips the println below, so index 0 is the only input that
            // prints nothing.
            return themeColor;
        }

        // This is the hundreds part of the index, capped at 100. Any index of 10100 or more gets
        // the same m, so key can never exceed 100 * 100 + 100 = 10100, and such indexes all land in
        // the last else branch.
        int m = (index / 100 > 100 ? 100 : index / 100);
        // n counts groups of four within the hundred, each group starting one remainder early:
        // remainders 0 to 2 give 0, 3 to 6 give 1, 95 to 98 give 24, and only 99 gives 25. Each
        // key therefore collects four neighbouring indexes. A round key is the exception: it takes
        // remainders 0, 1 and 2 of its own hundred plus remainder 99 of the hundred below, so key
        // 300 collects indexes 299, 300, 301 and 302.
        int n = (index % 100 + 1) / 4;
        // Worked examples: 1234 gives 12 * 100 + 8 * 4 = 1232. Index 97 gives 96. Index 99 gives 0
        // * 100 + 25 * 4 = 100, the same key as index 100, because n can reach 25. Since m * 100
        // is a multiple of 4, key is always a multiple of 4. For a negative index, Java division and
        // remainder truncate toward zero, so -5 gives m = 0 and n = (-5 + 1) / 4 = -1, which makes
        // key = -4.
        int key = m * 100 + n * 4;

        // Runs on every call except index 0 and writes the computed key to standard output. For
        // example, index 505 gives m = 5 and n = (5 + 1) / 4 = 1, so it prints "m*100+n*4: 504".
        // The string is concatenated on each call before it is printed.
        System.out.println("m*100+n*4: " + key);

        // The ranges are checked in ascending order, and each test only checks the upper bound, so
        // the order of these branches defines the ranges. A negative key from a negative index falls
        // into this first branch.
        if (key < 1000) {
            // Keys below 1000 come from indexes 1 to 998 and from every negative index. Index 999
            // already produces key 1000 (m = 9, n = 25), so it skips this branch.
            resolveLowRangeColor(key);
        } else if (key < 2000) {
            // Keys 1000 to 1999 come from indexes 999 to 1998. Index 1998 gives 1900 + 24 * 4 =
            // 1996, while index 1999 gives 1900 + 100 = 2000 and moves to the next branch.
            resolveColor1000s(key);
        } else if (key < 3000) {
            // Keys 2000 to 2999 come from indexes 1999 to 2998. The first index is pulled down
            // from 19xx because remainder 99 produces n = 25.
            resolveColor2000s(key);
        } else if (key < 4000) {
            // Keys 3000 to 3999 come from indexes 2999 to 3998. The highest of these, 3998, gives
            // m = 39 and n = 99 / 4 = 24, which is key 3996.
            resolveColor3000s(key);
        } else if (key < 5000) {
            // Keys 4000 to 4999 come from indexes 3999 to 4998. Index 4999 already computes to
            // 5000 and is handled by the next branch.
            resolveColor4000s(key);
        } else if (key < 6000) {
            // Keys 5000 to 5999 come from indexes 4999 to 5998, for example index 5555, which
            // gives m = 55 and n = 56 / 4 = 14, so key 5556.
            resolveColor5000s(key);
        } else if (key < 7000) {
            // Keys 6000 to 6999 come from indexes 5999 to 6998. Index 6500 gives m = 65 and n = 1
            // / 4 = 0, which is key 6500.
            resolveColor6000s(key);
        } else if (key < 8000) {
            // Keys 7000 to 7999 come from indexes 6999 to 7998. Index 7001 gives 7000 and index
            // 7003 gives 7004.
            resolveColor7000s(key);
        } else if (key < 9000) {
            // Keys 8000 to 8999 come from indexes 7999 to 8998. Index 8998 gives 8900 + 24 * 4 =
            // 8996, which stays here.
            resolveColor8000s(key);
        } else {
            // This branch receives every key of 9000 or more, including the capped maximum of 10100.
            resolveColorFrom9000(key);
        }

    // The helper called above has just overwritten themeColor on every path, including its
    // default, so the value returned always belongs to this call and is never the initial -1.
    return themeColor;
}

    /**
     * Receives every key below 1000. From resolveThemeColor these are multiples of 4 from 0 to
     * 996, or zero or less for negative indexes. Each case stores its resource straight into
     * themeColor. The default supplies homed_theme16, so a key that matches nothing still
     * overwrites the value left by an earlier call.
     */
    private static void resolveLowRangeColor(int key) {
        switch(key) {
            // This is the lowest listed key. Indexes 19 to 22 land here: 19 gives n = 20 / 4 = 5
            // and 22 gives n = 23 / 4 = 5, both key 20, while 23 gives n = 6 and key 24. Indexes 1
            // to 18 produce keys 0, 4, 8, 12 or 16, none of which has a case, so all eighteen take
            // the default.
            case 20:
                themeColor = R.color.homed_theme20;//theme20
                break;
            // Indexes 23 to 26 map here. From this case up to 96, each case takes exactly four
            // indexes; for example key 60 takes indexes 59 to 62, since 59 gives 60 / 4 = 15 and
            // 62 gives 63 / 4 = 15.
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
            // This is the first key of the second hundred. Index 99 reaches it through n = 25 (0 *
            // 100 + 100), and indexes 100, 101 and 102 reach it with m = 1 and n = 0, so four
            // indexes share homed_theme100. Index 103 gives n = 1 and key 104.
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
            // Indexes 147 to 150 give key 148. Index 147 has remainder 47 and n = 48 / 4 = 12, and
            // index 150 has n = 51 / 4 = 12, so both compute to 100 + 48.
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
            // Indexes 199, 200, 201 and 202 give key 200. Index 199 has m = 1 and n = (99 + 1) / 4
            // = 25, so 100 + 100 = 200, the same key as index 200 with m = 2 and n = 0.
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
            // Indexes 299 to 302 reach this case. Index 303 moves to key 304 because (3 + 1) / 4 =
            // 1. The case just before, key 296, collects indexes 295 to 298.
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
            // Index 399 lands here rather than on 396, because its remainder 99 gives n = 25 and
            // 300 + 100 = 400. Index 398 still gives n = 99 / 4 = 24 and key 396.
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
            // Indexes 499 to 502 reach this case. For 502, m = 5 and integer division gives n = (2
            // + 1) / 4 = 0, so the key is exactly 500.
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
            // Index 599 reaches 600 through 500 + 25 * 4, and indexes 600 to 602 reach it through
            // 600 + 0 * 4.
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
            // Four indexes, 699 to 702, share this resource. Index 703 switches to key 704 and so
            // to a different colour, even though both indexes lie in the seven hundreds.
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
            // Index 799 has m = 7 and n = 25, giving 800, and index 802 has m = 8 and n = 0. The
            // bucket crosses the hundred boundary, so m alone does not tell which case an index
            // reaches.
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
            // Indexes 899 to 902 reach this case. Index 899 has remainder 99, which lifts it from
            // key 896 up to key 900.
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
            // This is the highest multiple of 4 handled here, reached by indexes 995 to 998: 995
            // gives n = 96 / 4 = 24 and 998 gives n = 99 / 4 = 24. Index 999 gives 900 + 100 =
            // 1000 and goes to resolveColor1000s instead.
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
            // gives n = (15 + 1) / 4 = 4, so key = 16 and it lands here.
            default:
                themeColor = R.color.homed_theme16;//theme16
                break;
        }
    }

    // Maps a theme id to its color resource and stores it in themeColor
    private static void resolveColor1000s(int themeId) {
        // Every case and the default assign colorRes, so Java's definite-assignment check accepts
        // the read after the switch. Removing the default, or adding a case that does not assign,
        // would stop this method from compiling.
        int colorRes;
        // Called only for keys 1000 to 1999, which resolveThemeColor builds from indexes 999 to
        // 1998.
        switch (themeId) {
            // Indexes 999, 1000, 1001 and 1002 give key 1000. Index 999 has m = 9 and n = (99 + 1)
            // / 4 = 25, so 900 + 100 spills into this thousand even though the index is below
            // 1000.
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
            // Indexes 1047 to 1050 land here: 1047 gives n = 48 / 4 = 12 and 1050 gives n = 51 / 4
            // = 12, both key 1048, while 1051 gives 13 and key 1052.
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
            case 1099:
                colorRes = R.color.homed_theme1099;
                break;
            // Index 1099 has m = 10 and n = 25, so 1000 + 100 = 1100, the same key as indexes
            // 1100, 1101 and 1102 with m = 11 and n = 0. Index 1103 moves on to 1104.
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
            // Indexes 1199 to 1202 share this case. A case labelled with a round hundred also
            // catches the index just below it, because remainder 99 gives n = 25.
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
            // Indexes 1299 to 1302 reach this case. Index 1298 gives n = 99 / 4 = 24 and stays at
            // key 1296.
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
            // Index 1400 has m = 14 and n = (0 + 1) / 4 = 0, so key 1400. Index 1399 joins it
            // through m = 13 and n = 25.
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
            // Indexes 1499, 1500, 1501 and 1502 all resolve to homed_theme1500. The next group,
            // 1503 to 1506, resolves to 1504.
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
            // Index 1599 gives 1500 + 100 = 1600, and indexes 1600 to 1602 give 1600 + 0. Index
            // 1603 has n = 4 / 4 = 1 and goes to 1604.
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
            // Indexes 1695 to 1698 give key 1696: 1695 has remainder 95 and n = 96 / 4 = 24, and
            // 1698 has n = 99 / 4 = 24. Index 1699 instead gives 1700.
            case 1696:
                colorRes = R.color.homed_theme1696;
                break;
            case 1699:
                colorRes = R.color.homed_theme1699;
                break;
            // Indexes 1699 to 1702 reach this case. The case blocks follow the hundreds of the
            // key, not of the index, which is why 1699 is handled here.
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
            // Index 1799 arrives through remainder 99, and 1800 to 1802 arrive through remainders
            // 0 to 2 with n = 0.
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
            // Indexes 1899 to 1998 give keys 1900 to 1996 in this block. Index 1999 becomes key
            // 2000 and is handled by resolveColor2000s.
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
            // Any key in this method without its own case gets homed_theme0, a different fallback
            // from the homed_theme16 used for keys below 1000.
            default:
                colorRes = R.color.homed_theme0;
                break;
        }
        // The method returns nothing, and resolveThemeColor reads themeColor right after the call,
        // so this assignment is how the result is handed back.
        themeColor = colorRes;
    }

    // Maps a theme code to its color resource, falling back to homed_theme0.
    private static void resolveColor2000s(final int theme) {
        // Like colorRes in the previous helper, this local is set on every path, including the
        // default, so the single write to themeColor after the switch compiles.
        int theme_color;
        // Called only for keys 2000 to 2999, which come from indexes 1999 to 2998.
        switch (theme) {
            // Index 1999 starts this range: m = 19 and n = 25 give 1900 + 100 = 2000, so it is
            // handled here rather than in resolveColor1000s. Indexes 2000 to 2002 also give key
            // 2000.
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
            case 2099:
                theme_color = R.color.homed_theme2099;
                break;
            // Indexes 2099 to 2102 reach this case. For 2101 the remainder is 1, (1 + 1) / 4 = 0,
            // and the key is 21 * 100 = 2100.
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
            // Shared by indexes 2199, 2200, 2201 and 2202. The previous case, 2196, covers 2195 to
            // 2198, since 2195 gives 96 / 4 = 24.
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
            // Indexes 2251 to 2254 give key 2252. Index 2251 has remainder 51 and n = 52 / 4 = 13,
            // and index 2254 has n = 55 / 4 = 13, so both compute to 2200 + 52.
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
            // Index 2299 gives 2200 + 25 * 4 = 2300 and index 2302 gives 2300 + 0 * 4. Index 2303
            // gives 2300 + 1 * 4 = 2304.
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
            // Keys in this hundred run in steps of 4 from 2400 to 2496. Indexes 2399 to 2402 fall
            // on 2400, and 2495 to 2498 fall on 2496.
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
            // Index 2499 has remainder 99, the only remainder that yields n = 25, so it joins
            // 2500, 2501 and 2502 in this case.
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
            // Indexes 2599 to 2602 reach this case. Index 2603 moves on to key 2604 because (3 +
            // 1) / 4 = 1.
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
            // Index 2700 has m = 27 and n = (0 + 1) / 4 = 0, so key 2700. Index 2699 joins it
            // through m = 26 and n = 25.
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
            // Indexes 2799 to 2802 share this colour. Index 2798 still yields 2796 because (98 +
            // 1) / 4 = 24.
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
            // This is the last hundred handled here. Indexes 2899 to 2998 give keys 2900 to 2996,
            // and index 2999 yields 3000 and goes to resolveColor3000s.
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
            // Any key in 2000 to 2999 without its own case gets homed_theme0.
            default:
                theme_color = R.color.homed_theme0;
                break;
        }
        // themeColor is written once, after the switch has settled on a resource, and
        // resolveThemeColor returns it as soon as this method ends.
        themeColor = theme_color;
    }

    // Maps a theme id to its color resource; unknown ids fall back to homed_theme0.
    private static  void resolveColor3000s(final int themeStyle) {
        // The local is set in every case and in the default, which lets the assignment after the
        // switch compile.
        int themeColorStyle;
        // Called only for keys 3000 to 3999, which come from indexes 2999 to 3998.
        switch (themeStyle) {
            // Index 2999 joins 3000, 3001 and 3002 here: m = 29 and n = 25 produce 2900 + 100 =
            // 3000.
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
            case 3099:
                themeColorStyle = R.color.homed_theme3099;
                break;
            // Indexes 3099 to 3102 reach this case. A change of one in the index can move the key
            // by 4 or not at all: 3102 stays at 3100, while 3103 jumps to 3104.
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
            // Reached by 3199 through n = 25, and by 3200 to 3202 through n = 0.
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
            // Indexes 3235 to 3238 give key 3236. For 3235 the remainder 35 gives n = 36 / 4 = 9,
            // and for 3238 it gives n = 39 / 4 = 9, so both compute to 3200 + 36.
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
            // Indexes 3299 to 3302 reach this case. The next key, 3304, takes indexes 3303 to
            // 3306.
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

            // Index 3399 reaches here through 3300 + 25 * 4, and 3400 to 3402 through 3400 + 0 *
            // 4.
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

            // Indexes 3499, 3500, 3501 and 3502 reach this case. Index 3498 gives n = 99 / 4 = 24
            // and stays at 3496.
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

            // Indexes 3599 to 3602 land here, and index 3603 goes to 3604 in the next case.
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

            // For index 3701, remainder 1 gives n = 2 / 4 = 0, so the key is 3700. Index 3699
            // arrives through n = 25.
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

            // Indexes 3799 to 3802 reach this case. Index 3799 belongs here because the blocks
            // follow the hundreds of the key, not of the index.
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

            // Indexes 3899 to 3998 give keys 3900 to 3996 in this block. Index 3999 becomes key
            // 4000 and is handled by resolveColor4000s.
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
            // Any key in 3000 to 3999 without its own case gets homed_theme0.
            default:
                themeColorStyle = R.color.homed_theme0;
                break;
        }
        // This single write after the switch is the method's only output, and resolveThemeColor
        // reads it immediately afterwards.
        themeColor = themeColorStyle;
    }

    /**
     * Handles keys 4000 to 4999, built from indexes 3999 to 4998. It follows the same pattern as
     * the helpers for 1000 to 3999: a local picks the resource, and one assignment after the
     * switch publishes it.
     */
    private static void resolveColor4000s(int themecolor) {
        // Set on every path, including the default, so Java accepts the read after the switch. A
        // case that did not assign it would not compile.
        int color;
        switch (themecolor) {
            // Index 3999 gives 3900 + 100 = 4000 and lands here together with 4000, 4001 and 4002.
            case 4000:
                color = R.color.homed_theme4000;
                break;
            case 4004:
                color = R.color.homed_theme4004;
                break;
            case 4008:
                color = R.color.homed_theme4008;
                break;
            case 4012:
                color = R.color.homed_theme4012;
                break;
            case 4016:
                color = R.color.homed_theme4016;
                break;
            case 4020:
                color = R.color.homed_theme4020;
                break;
            case 4024:
                color = R.color.homed_theme4024;
                break;
            case 4028:
                color = R.color.homed_theme4028;
                break;
            case 4032:
                color = R.color.homed_theme4032;
                break;
            case 4036:
                color = R.color.homed_theme4036;
                break;
            case 4040:
                color = R.color.homed_theme4040;
                break;
            case 4044:
                color = R.color.homed_theme4044;
                break;
            case 4048:
                color = R.color.homed_theme4048;
                break;
            case 4052:
                color = R.color.homed_theme4052;
                break;
            case 4056:
                color = R.color.homed_theme4056;
                break;
            case 4060:
                color = R.color.homed_theme4060;
                break;
            case 4064:
                color = R.color.homed_theme4064;
                break;
            case 4068:
                color = R.color.homed_theme4068;
                break;
            case 4072:
                color = R.color.homed_theme4072;
                break;
            case 4076:
                color = R.color.homed_theme4076;
                break;
            case 4080:
                color = R.color.homed_theme4080;
                break;
            case 4084:
                color = R.color.homed_theme4084;
                break;
            case 4088:
                color = R.color.homed_theme4088;
                break;
            case 4092:
                color = R.color.homed_theme4092;
                break;
            case 4096:
                color = R.color.homed_theme4096;
                break;
            case 4099:
                color = R.color.homed_theme4099;
                break;
            // Indexes 4099 to 4102 share key 4100, with 4099 arriving through remainder 99 and n =
            // 25.
            case 4100:
                color = R.color.homed_theme4100;
                break;
            case 4104:
                color = R.color.homed_theme4104;
                break;
            case 4108:
                color = R.color.homed_theme4108;
                break;
            case 4112:
                color = R.color.homed_theme4112;
                break;
            case 4116:
                color = R.color.homed_theme4116;
                break;
            case 4120:
                color = R.color.homed_theme4120;
                break;
            case 4124:
                color = R.color.homed_theme4124;
                break;
            case 4128:
                color = R.color.homed_theme4128;
                break;
            case 4132:
                color = R.color.homed_theme4132;
                break;
            case 4136:
                color = R.color.homed_theme4136;
                break;
            case 4140:
                color = R.color.homed_theme4140;
                break;
            case 4144:
                color = R.color.homed_theme4144;
                break;
            case 4148:
                color = R.color.homed_theme4148;
                break;
            case 4152:
                color = R.color.homed_theme4152;
                break;
            case 4156:
                color = R.color.homed_theme4156;
                break;
            case 4160:
                color = R.color.homed_theme4160;
                break;
            case 4164:
                color = R.color.homed_theme4164;
                break;
            case 4168:
                color = R.color.homed_theme4168;
                break;
            case 4172:
                color = R.color.homed_theme4172;
                break;
            case 4176:
                color = R.color.homed_theme4176;
                break;
            case 4180:
                color = R.color.homed_theme4180;
                break;
            case 4184:
                color = R.color.homed_theme4184;
                break;
            case 4188:
                color = R.color.homed_theme4188;
                break;
            case 4192:
                color = R.color.homed_theme4192;
                break;
            case 4196:
                color = R.color.homed_theme4196;
                break;
            case 4199:
                color = R.color.homed_theme4199;
                break;
            // Indexes 4199 to 4202 reach this case. The case before it, 4196, takes 4195 to 4198.
            case 4200:
                color = R.color.homed_theme4200;
                break;
            case 4204:
                color = R.color.homed_theme4204;
                break;
            case 4208:
                color = R.color.homed_theme4208;
                break;
            case 4212:
                color = R.color.homed_theme4212;
                break;
            case 4216:
                color = R.color.homed_theme4216;
                break;
            case 4220:
                color = R.color.homed_theme4220;
                break;
            case 4224:
                color = R.color.homed_theme4224;
                break;
            case 4228:
                color = R.color.homed_theme4228;
                break;
            case 4232:
                color = R.color.homed_theme4232;
                break;
            case 4236:
                color = R.color.homed_theme4236;
                break;
            case 4240:
                color = R.color.homed_theme4240;
                break;
            case 4244:
                color = R.color.homed_theme4244;
                break;
            case 4248:
                color = R.color.homed_theme4248;
                break;
            case 4252:
                color = R.color.homed_theme4252;
                break;
            case 4256:
                color = R.color.homed_theme4256;
                break;
            case 4260:
                color = R.color.homed_theme4260;
                break;
            case 4264:
                color = R.color.homed_theme4264;
                break;
            case 4268:
                color = R.color.homed_theme4268;
                break;
            case 4272:
                color = R.color.homed_theme4272;
                break;
            case 4276:
                color = R.color.homed_theme4276;
                break;
            case 4280:
                color = R.color.homed_theme4280;
                break;
            case 4284:
                color = R.color.homed_theme4284;
                break;
            case 4288:
                color = R.color.homed_theme4288;
                break;
            case 4292:
                color = R.color.homed_theme4292;
                break;
            case 4296:
                color = R.color.homed_theme4296;
                break;
            case 4299:
                color = R.color.homed_theme4299;
                break;
            // For index 4302, m = 43 and n = (2 + 1) / 4 = 0, giving key 4300. For index 4299, m =
            // 42 and n = 25, also giving 4300.
            case 4300:
                color = R.color.homed_theme4300;
                break;
            case 4304:
                color = R.color.homed_theme4304;
                break;
            case 4308:
                color = R.color.homed_theme4308;
                break;
            case 4312:
                color = R.color.homed_theme4312;
                break;
            case 4316:
                color = R.color.homed_theme4316;
                break;
            case 4320:
                color = R.color.homed_theme4320;
                break;
            case 4324:
                color = R.color.homed_theme4324;
                break;
            case 4328:
                color = R.color.homed_theme4328;
                break;
            case 4332:
                color = R.color.homed_theme4332;
                break;
            case 4336:
                color = R.color.homed_theme4336;
                break;
            case 4340:
                color = R.color.homed_theme4340;
                break;
            case 4344:
                color = R.color.homed_theme4344;
                break;
            case 4348:
                color = R.color.homed_theme4348;
                break;
            case 4352:
                color = R.color.homed_theme4352;
                break;
            case 4356:
                color = R.color.homed_theme4356;
                break;
            case 4360:
                color = R.color.homed_theme4360;
                break;
            case 4364:
                color = R.color.homed_theme4364;
                break;
            case 4368:
                color = R.color.homed_theme4368;
                break;
            case 4372:
                color = R.color.homed_theme4372;
                break;
            case 4376:
                color = R.color.homed_theme4376;
                break;
            case 4380:
                color = R.color.homed_theme4380;
                break;
            case 4384:
                color = R.color.homed_theme4384;
                break;
            case 4388:
                color = R.color.homed_theme4388;
                break;
            case 4392:
                color = R.color.homed_theme4392;
                break;
            case 4396:
                color = R.color.homed_theme4396;
                break;
            case 4399:
                color = R.color.homed_theme4399;
                break;
            // Indexes 4399 to 4402 reach this case, so the 4400 group starts one index before
            // 4400.
            case 4400:
                color = R.color.homed_theme4400;
                break;
            case 4404:
                color = R.color.homed_theme4404;
                break;
            case 4408:
                color = R.color.homed_theme4408;
                break;
            case 4412:
                color = R.color.homed_theme4412;
                break;
            case 4416:
                color = R.color.homed_theme4416;
                break;
            case 4420:
                color = R.color.homed_theme4420;
                break;
            case 4424:
                color = R.color.homed_theme4424;
                break;
            case 4428:
                color = R.color.homed_theme4428;
                break;
            case 4432:
                color = R.color.homed_theme4432;
                break;
            case 4436:
                color = R.color.homed_theme4436;
                break;
            case 4440:
                color = R.color.homed_theme4440;
                break;
            // Indexes 4443 to 4446 give key 4444. Index 4443 has remainder 43 and n = 44 / 4 = 11,
            // so 4400 + 44. Index 4447 gives 48 / 4 = 12 and key 4448.
            case 4444:
                color = R.color.homed_theme4444;
                break;
            case 4448:
                color = R.color.homed_theme4448;
                break;
            case 4452:
                color = R.color.homed_theme4452;
                break;
            case 4456:
                color = R.color.homed_theme4456;
                break;
            case 4460:
                color = R.color.homed_theme4460;
                break;
            case 4464:
                color = R.color.homed_theme4464;
                break;
            case 4468:
                color = R.color.homed_theme4468;
                break;
            case 4472:
                color = R.color.homed_theme4472;
                break;
            case 4476:
                color = R.color.homed_theme4476;
                break;
            case 4480:
                color = R.color.homed_theme4480;
                break;
            case 4484:
                color = R.color.homed_theme4484;
                break;
            case 4488:
                color = R.color.homed_theme4488;
                break;
            case 4492:
                color = R.color.homed_theme4492;
                break;
            case 4496:
                color = R.color.homed_theme4496;
                break;
            case 4499:
                color = R.color.homed_theme4499;
                break;
            // Indexes 4499 to 4502 reach this case. Index 4503 gives n = 1 and key 4504.
            case 4500:
                color = R.color.homed_theme4500;
                break;
            case 4504:
                color = R.color.homed_theme4504;
                break;
            case 4508:
                color = R.color.homed_theme4508;
                break;
            case 4512:
                color = R.color.homed_theme4512;
                break;
            case 4516:
                color = R.color.homed_theme4516;
                break;
            case 4520:
                color = R.color.homed_theme4520;
                break;
            case 4524:
                color = R.color.homed_theme4524;
                break;
            case 4528:
                color = R.color.homed_theme4528;
                break;
            case 4532:
                color = R.color.homed_theme4532;
                break;
            case 4536:
                color = R.color.homed_theme4536;
                break;
            case 4540:
                color = R.color.homed_theme4540;
                break;
            case 4544:
                color = R.color.homed_theme4544;
                break;
            case 4548:
                color = R.color.homed_theme4548;
                break;
            case 4552:
                color = R.color.homed_theme4552;
                break;
            case 4556:
                color = R.color.homed_theme4556;
                break;
            case 4560:
                color = R.color.homed_theme4560;
                break;
            case 4564:
                color = R.color.homed_theme4564;
                break;
            case 4568:
                color = R.color.homed_theme4568;
                break;
            case 4572:
                color = R.color.homed_theme4572;
                break;
            case 4576:
                color = R.color.homed_theme4576;
                break;
            case 4580:
                color = R.color.homed_theme4580;
                break;
            case 4584:
                color = R.color.homed_theme4584;
                break;
            case 4588:
                color = R.color.homed_theme4588;
                break;
            case 4592:
                color = R.color.homed_theme4592;
                break;
            case 4596:
                color = R.color.homed_theme4596;
                break;
            case 4599:
                color = R.color.homed_theme4599;
                break;
            // Reached from 4599 through the lift of remainder 99, and from 4600 to 4602 directly.
            case 4600:
                color = R.color.homed_theme4600;
                break;
            case 4604:
                color = R.color.homed_theme4604;
                break;
            case 4608:
                color = R.color.homed_theme4608;
                break;
            case 4612:
                color = R.color.homed_theme4612;
                break;
            case 4616:
                color = R.color.homed_theme4616;
                break;
            case 4620:
                color = R.color.homed_theme4620;
                break;
            case 4624:
                color = R.color.homed_theme4624;
                break;
            case 4628:
                color = R.color.homed_theme4628;
                break;
            case 4632:
                color = R.color.homed_theme4632;
                break;
            case 4636:
                color = R.color.homed_theme4636;
                break;
            case 4640:
                color = R.color.homed_theme4640;
                break;
            case 4644:
                color = R.color.homed_theme4644;
                break;
            case 4648:
                color = R.color.homed_theme4648;
                break;
            case 4652:
                color = R.color.homed_theme4652;
                break;
            case 4656:
                color = R.color.homed_theme4656;
                break;
            case 4660:
                color = R.color.homed_theme4660;
                break;
            case 4664:
                color = R.color.homed_theme4664;
                break;
            case 4668:
                color = R.color.homed_theme4668;
                break;
            case 4672:
                color = R.color.homed_theme4672;
                break;
            case 4676:
                color = R.color.homed_theme4676;
                break;
            case 4680:
                color = R.color.homed_theme4680;
                break;
            case 4684:
                color = R.color.homed_theme4684;
                break;
            case 4688:
                color = R.color.homed_theme4688;
                break;
            case 4692:
                color = R.color.homed_theme4692;
                break;
            case 4696:
                color = R.color.homed_theme4696;
                break;
            case 4699:
                color = R.color.homed_theme4699;
                break;
            // Indexes 4699 to 4702 all resolve to homed_theme4700.
            case 4700:
                color = R.color.homed_theme4700;
                break;
            case 4704:
                color = R.color.homed_theme4704;
                break;
            case 4708:
                color = R.color.homed_theme4708;
                break;
            case 4712:
                color = R.color.homed_theme4712;
                break;
            case 4716:
                color = R.color.homed_theme4716;
                break;
            case 4720:
                color = R.color.homed_theme4720;
                break;
            case 4724:
                color = R.color.homed_theme4724;
                break;
            case 4728:
                color = R.color.homed_theme4728;
                break;
            case 4732:
                color = R.color.homed_theme4732;
                break;
            case 4736:
                color = R.color.homed_theme4736;
                break;
            case 4740:
                color = R.color.homed_theme4740;
                break;
            case 4744:
                color = R.color.homed_theme4744;
                break;
            case 4748:
                color = R.color.homed_theme4748;
                break;
            case 4752:
                color = R.color.homed_theme4752;
                break;
            case 4756:
                color = R.color.homed_theme4756;
                break;
            case 4760:
                color = R.color.homed_theme4760;
                break;
            case 4764:
                color = R.color.homed_theme4764;
                break;
            case 4768:
                color = R.color.homed_theme4768;
                break;
            case 4772:
                color = R.color.homed_theme4772;
                break;
            case 4776:
                color = R.color.homed_theme4776;
                break;
            case 4780:
                color = R.color.homed_theme4780;
                break;
            case 4784:
                color = R.color.homed_theme4784;
                break;
            case 4788:
                color = R.color.homed_theme4788;
                break;
            case 4792:
                color = R.color.homed_theme4792;
                break;
            case 4796:
                color = R.color.homed_theme4796;
                break;
            case 4799:
                color = R.color.homed_theme4799;
                break;
            // Index 4799 gives 4700 + 100 and index 4800 gives 4800 + 0, so both select this case.
            case 4800:
                color = R.color.homed_theme4800;
                break;
            case 4804:
                color = R.color.homed_theme4804;
                break;
            case 4808:
                color = R.color.homed_theme4808;
                break;
            case 4812:
                color = R.color.homed_theme4812;
                break;
            case 4816:
                color = R.color.homed_theme4816;
                break;
            case 4820:
                color = R.color.homed_theme4820;
                break;
            case 4824:
                color = R.color.homed_theme4824;
                break;
            case 4828:
                color = R.color.homed_theme4828;
                break;
            case 4832:
                color = R.color.homed_theme4832;
                break;
            case 4836:
                color = R.color.homed_theme4836;
                break;
            case 4840:
                color = R.color.homed_theme4840;
                break;
            case 4844:
                color = R.color.homed_theme4844;
                break;
            case 4848:
                color = R.color.homed_theme4848;
                break;
            case 4852:
                color = R.color.homed_theme4852;
                break;
            case 4856:
                color = R.color.homed_theme4856;
                break;
            case 4860:
                color = R.color.homed_theme4860;
                break;
            case 4864:
                color = R.color.homed_theme4864;
                break;
            case 4868:
                color = R.color.homed_theme4868;
                break;
            case 4872:
                color = R.color.homed_theme4872;
                break;
            case 4876:
                color = R.color.homed_theme4876;
                break;
            case 4880:
                color = R.color.homed_theme4880;
                break;
            case 4884:
                color = R.color.homed_theme4884;
                break;
            case 4888:
                color = R.color.homed_theme4888;
                break;
            case 4892:
                color = R.color.homed_theme4892;
                break;
            case 4896:
                color = R.color.homed_theme4896;
                break;
            case 4899:
                color = R.color.homed_theme4899;
                break;
            // Indexes 4899 to 4998 give keys 4900 to 4996 here. Index 4999 becomes 5000 and goes
            // to resolveColor5000s.
            case 4900:
                color = R.color.homed_theme4900;
                break;
            case 4904:
                color = R.color.homed_theme4904;
                break;
            case 4908:
                color = R.color.homed_theme4908;
                break;
            case 4912:
                color = R.color.homed_theme4912;
                break;
            case 4916:
                color = R.color.homed_theme4916;
                break;
            case 4920:
                color = R.color.homed_theme4920;
                break;
            case 4924:
                color = R.color.homed_theme4924;
                break;
            case 4928:
                color = R.color.homed_theme4928;
                break;
            case 4932:
                color = R.color.homed_theme4932;
                break;
            case 4936:
                color = R.color.homed_theme4936;
                break;
            case 4940:
                color = R.color.homed_theme4940;
                break;
            case 4944:
                color = R.color.homed_theme4944;
                break;
            case 4948:
                color = R.color.homed_theme4948;
                break;
            case 4952:
                color = R.color.homed_theme4952;
                break;
            case 4956:
                color = R.color.homed_theme4956;
                break;
            case 4960:
                color = R.color.homed_theme4960;
                break;
            case 4964:
                color = R.color.homed_theme4964;
                break;
            case 4968:
                color = R.color.homed_theme4968;
                break;
            case 4972:
                color = R.color.homed_theme4972;
                break;
            case 4976:
                color = R.color.homed_theme4976;
                break;
            case 4980:
                color = R.color.homed_theme4980;
                break;
            case 4984:
                color = R.color.homed_theme4984;
                break;
            case 4988:
                color = R.color.homed_theme4988;
                break;
            case 4992:
                color = R.color.homed_theme4992;
                break;
            case 4996:
                color = R.color.homed_theme4996;
                break;
            case 4999:
                color = R.color.homed_theme4999;
                break;
            // Any key in 4000 to 4999 without its own case gets homed_theme0.
            default:
                color = R.color.homed_theme0;
                break;
        }
        // Publishes the chosen resource. resolveThemeColor returns themeColor right after this
        // method ends.
        themeColor = color;
    }

    // Maps a theme id to its color resource; unknown ids fall back to homed_theme0.
    private static void resolveColor5000s(int theme) {
        // Called only for keys 5000 to 5999, from indexes 4999 to 5998. Unlike the helpers for
        // 1000 to 4999, this one has no local and writes themeColor inside each case. Every break
        // matters: without one, control would fall through into the next case and overwrite the
        // field with the following resource.
        switch (theme) {
            // Index 4999 arrives here with m = 49 and n = 25, together with indexes 5000 to 5002.
            case 5000:
                themeColor = (R.color.homed_theme5000);
                break;
            case 5004:
                themeColor = (R.color.homed_theme5004);
                break;
            case 5008:
                themeColor = (R.color.homed_theme5008);
                break;
            case 5012:
                themeColor = (R.color.homed_theme5012);
                break;
            case 5016:
                themeColor = (R.color.homed_theme5016);
                break;
            case 5020:
                themeColor = (R.color.homed_theme5020);
                break;
            case 5024:
                themeColor = (R.color.homed_theme5024);
                break;
            case 5028:
                themeColor = (R.color.homed_theme5028);
                break;
            case 5032:
                themeColor = (R.color.homed_theme5032);
                break;
            case 5036:
                themeColor = (R.color.homed_theme5036);
                break;
            case 5040:
                themeColor = (R.color.homed_theme5040);
                break;
            case 5044:
                themeColor = (R.color.homed_theme5044);
                break;
            case 5048:
                themeColor = (R.color.homed_theme5048);
                break;
            case 5052:
                themeColor = (R.color.homed_theme5052);
                break;
            case 5056:
                themeColor = (R.color.homed_theme5056);
                break;
            case 5060:
                themeColor = (R.color.homed_theme5060);
                break;
            case 5064:
                themeColor = (R.color.homed_theme5064);
                break;
            case 5068:
                themeColor = (R.color.homed_theme5068);
                break;
            case 5072:
                themeColor = (R.color.homed_theme5072);
                break;
            case 5076:
                themeColor = (R.color.homed_theme5076);
                break;
            case 5080:
                themeColor = (R.color.homed_theme5080);
                break;
            case 5084:
                themeColor = (R.color.homed_theme5084);
                break;
            case 5088:
                themeColor = (R.color.homed_theme5088);
                break;
            case 5092:
                themeColor = (R.color.homed_theme5092);
                break;
            case 5096:
                themeColor = (R.color.homed_theme5096);
                break;
            case 5099:
                themeColor = (R.color.homed_theme5099);
                break;
            // Indexes 5099 to 5102 reach this case. For 5100 the remainder 0 gives n = 1 / 4 = 0.
            case 5100:
                themeColor = (R.color.homed_theme5100);
                break;
            case 5104:
                themeColor = (R.color.homed_theme5104);
                break;
            case 5108:
                themeColor = (R.color.homed_theme5108);
                break;
            case 5112:
                themeColor = (R.color.homed_theme5112);
                break;
            case 5116:
                themeColor = (R.color.homed_theme5116);
                break;
            case 5120:
                themeColor = (R.color.homed_theme5120);
                break;
            case 5124:
                themeColor = (R.color.homed_theme5124);
                break;
            case 5128:
                themeColor = (R.color.homed_theme5128);
                break;
            case 5132:
                themeColor = (R.color.homed_theme5132);
                break;
            case 5136:
                themeColor = (R.color.homed_theme5136);
                break;
            case 5140:
                themeColor = (R.color.homed_theme5140);
                break;
            case 5144:
                themeColor = (R.color.homed_theme5144);
                break;
            case 5148:
                themeColor = (R.color.homed_theme5148);
                break;
            case 5152:
                themeColor = (R.color.homed_theme5152);
                break;
            case 5156:
                themeColor = (R.color.homed_theme5156);
                break;
            case 5160:
                themeColor = (R.color.homed_theme5160);
                break;
            case 5164:
                themeColor = (R.color.homed_theme5164);
                break;
            case 5168:
                themeColor = (R.color.homed_theme5168);
                break;
            case 5172:
                themeColor = (R.color.homed_theme5172);
                break;
            case 5176:
                themeColor = (R.color.homed_theme5176);
                break;
            case 5180:
                themeColor = (R.color.homed_theme5180);
                break;
            case 5184:
                themeColor = (R.color.homed_theme5184);
                break;
            case 5188:
                themeColor = (R.color.homed_theme5188);
                break;
            case 5192:
                themeColor = (R.color.homed_theme5192);
                break;
            case 5196:
                themeColor = (R.color.homed_theme5196);
                break;
            case 5199:
                themeColor = (R.color.homed_theme5199);
                break;
            // Index 5199 is lifted here through n = 25, and 5200 to 5202 reach it directly. The
            // previous case, 5196, takes 5195 to 5198.
            case 5200:
                themeColor = (R.color.homed_theme5200);
                break;
            case 5204:
                themeColor = (R.color.homed_theme5204);
                break;
            case 5208:
                themeColor = (R.color.homed_theme5208);
                break;
            case 5212:
                themeColor = (R.color.homed_theme5212);
                break;
            case 5216:
                themeColor = (R.color.homed_theme5216);
                break;
            case 5220:
                themeColor = (R.color.homed_theme5220);
                break;
            case 5224:
                themeColor = (R.color.homed_theme5224);
                break;
            case 5228:
                themeColor = (R.color.homed_theme5228);
                break;
            case 5232:
                themeColor = (R.color.homed_theme5232);
                break;
            case 5236:
                themeColor = (R.color.homed_theme5236);
                break;
            case 5240:
                themeColor = (R.color.homed_theme5240);
                break;
            case 5244:
                themeColor = (R.color.homed_theme5244);
                break;
            case 5248:
                themeColor = (R.color.homed_theme5248);
                break;
            case 5252:
                themeColor = (R.color.homed_theme5252);
                break;
            case 5256:
                themeColor = (R.color.homed_theme5256);
                break;
            case 5260:
                themeColor = (R.color.homed_theme5260);
                break;
            case 5264:
                themeColor = (R.color.homed_theme5264);
                break;
            case 5268:
                themeColor = (R.color.homed_theme5268);
                break;
            case 5272:
                themeColor = (R.color.homed_theme5272);
                break;
            case 5276:
                themeColor = (R.color.homed_theme5276);
                break;
            case 5280:
                themeColor = (R.color.homed_theme5280);
                break;
            case 5284:
                themeColor = (R.color.homed_theme5284);
                break;
            case 5288:
                themeColor = (R.color.homed_theme5288);
                break;
            case 5292:
                themeColor = (R.color.homed_theme5292);
                break;
            case 5296:
                themeColor = (R.color.homed_theme5296);
                break;
            case 5299:
                themeColor = (R.color.homed_theme5299);
                break;
            // Indexes 5299 to 5302 give key 5300. Index 5303 gives 5304.
            case 5300:
                themeColor = (R.color.homed_theme5300);
                break;
            case 5304:
                themeColor = (R.color.homed_theme5304);
                break;
            case 5308:
                themeColor = (R.color.homed_theme5308);
                break;
            case 5312:
                themeColor = (R.color.homed_theme5312);
                break;
            case 5316:
                themeColor = (R.color.homed_theme5316);
                break;
            case 5320:
                themeColor = (R.color.homed_theme5320);
                break;
            case 5324:
                themeColor = (R.color.homed_theme5324);
                break;
            case 5328:
                themeColor = (R.color.homed_theme5328);
                break;
            case 5332:
                themeColor = (R.color.homed_theme5332);
                break;
            case 5336:
                themeColor = (R.color.homed_theme5336);
                break;
            case 5340:
                themeColor = (R.color.homed_theme5340);
                break;
            case 5344:
                themeColor = (R.color.homed_theme5344);
                break;
            case 5348:
                themeColor = (R.color.homed_theme5348);
                break;
            case 5352:
                themeColor = (R.color.homed_theme5352);
                break;
            case 5356:
                themeColor = (R.color.homed_theme5356);
                break;
            case 5360:
                themeColor = (R.color.homed_theme5360);
                break;
            case 5364:
                themeColor = (R.color.homed_theme5364);
                break;
            case 5368:
                themeColor = (R.color.homed_theme5368);
                break;
            case 5372:
                themeColor = (R.color.homed_theme5372);
                break;
            case 5376:
                themeColor = (R.color.homed_theme5376);
                break;
            case 5380:
                themeColor = (R.color.homed_theme5380);
                break;
            case 5384:
                themeColor = (R.color.homed_theme5384);
                break;
            case 5388:
                themeColor = (R.color.homed_theme5388);
                break;
            case 5392:
                themeColor = (R.color.homed_theme5392);
                break;
            case 5396:
                themeColor = (R.color.homed_theme5396);
                break;
            case 5399:
                themeColor = (R.color.homed_theme5399);
                break;
            // Indexes 5399, 5400, 5401 and 5402 reach this case. For 5402, (2 + 1) / 4 = 0 by
            // integer division.
            case 5400:
                themeColor = (R.color.homed_theme5400);
                break;
            case 5404:
                themeColor = (R.color.homed_theme5404);
                break;
            case 5408:
                themeColor = (R.color.homed_theme5408);
                break;
            case 5412:
                themeColor = (R.color.homed_theme5412);
                break;
            case 5416:
                themeColor = (R.color.homed_theme5416);
                break;
            case 5420:
                themeColor = (R.color.homed_theme5420);
                break;
            case 5424:
                themeColor = (R.color.homed_theme5424);
                break;
            case 5428:
                themeColor = (R.color.homed_theme5428);
                break;
            case 5432:
                themeColor = (R.color.homed_theme5432);
                break;
            case 5436:
                themeColor = (R.color.homed_theme5436);
                break;
            case 5440:
                themeColor = (R.color.homed_theme5440);
                break;
            case 5444:
                themeColor = (R.color.homed_theme5444);
                break;
            case 5448:
                themeColor = (R.color.homed_theme5448);
                break;
            case 5452:
                themeColor = (R.color.homed_theme5452);
                break;
            case 5456:
                themeColor = (R.color.homed_theme5456);
                break;
            case 5460:
                themeColor = (R.color.homed_theme5460);
                break;
            case 5464:
                themeColor = (R.color.homed_theme5464);
                break;
            case 5468:
                themeColor = (R.color.homed_theme5468);
                break;
            case 5472:
                themeColor = (R.color.homed_theme5472);
                break;
            case 5476:
                themeColor = (R.color.homed_theme5476);
                break;
            case 5480:
                themeColor = (R.color.homed_theme5480);
                break;
            case 5484:
                themeColor = (R.color.homed_theme5484);
                break;
            case 5488:
                themeColor = (R.color.homed_theme5488);
                break;
            case 5492:
                themeColor = (R.color.homed_theme5492);
                break;
            case 5496:
                themeColor = (R.color.homed_theme5496);
                break;
            case 5499:
                themeColor = (R.color.homed_theme5499);
                break;
            // Index 5499 gives 5400 + 100 = 5500, the same key as 5500 to 5502.
            case 5500:
                themeColor = (R.color.homed_theme5500);
                break;
            case 5504:
                themeColor = (R.color.homed_theme5504);
                break;
            case 5508:
                themeColor = (R.color.homed_theme5508);
                break;
            case 5512:
                themeColor = (R.color.homed_theme5512);
                break;
            case 5516:
                themeColor = (R.color.homed_theme5516);
                break;
            case 5520:
                themeColor = (R.color.homed_theme5520);
                break;
            case 5524:
                themeColor = (R.color.homed_theme5524);
                break;
            case 5528:
                themeColor = (R.color.homed_theme5528);
                break;
            case 5532:
                themeColor = (R.color.homed_theme5532);
                break;
            case 5536:
                themeColor = (R.color.homed_theme5536);
                break;
            case 5540:
                themeColor = (R.color.homed_theme5540);
                break;
            case 5544:
                themeColor = (R.color.homed_theme5544);
                break;
            case 5548:
                themeColor = (R.color.homed_theme5548);
                break;
            // Indexes 5551 to 5554 give key 5552. For 5551, remainder 51 gives n = 52 / 4 = 13, so
            // 5500 + 52. For 5555, n = 56 / 4 = 14 and the key moves to 5556.
            case 5552:
                themeColor = (R.color.homed_theme5552);
                break;
            case 5556:
                themeColor = (R.color.homed_theme5556);
                break;
            case 5560:
                themeColor = (R.color.homed_theme5560);
                break;
            case 5564:
                themeColor = (R.color.homed_theme5564);
                break;
            case 5568:
                themeColor = (R.color.homed_theme5568);
                break;
            case 5572:
                themeColor = (R.color.homed_theme5572);
                break;
            case 5576:
                themeColor = (R.color.homed_theme5576);
                break;
            case 5580:
                themeColor = (R.color.homed_theme5580);
                break;
            case 5584:
                themeColor = (R.color.homed_theme5584);
                break;
            case 5588:
                themeColor = (R.color.homed_theme5588);
                break;
            case 5592:
                themeColor = (R.color.homed_theme5592);
                break;
            case 5596:
                themeColor = (R.color.homed_theme5596);
                break;
            case 5599:
                themeColor = (R.color.homed_theme5599);
                break;
            // Indexes 5599 to 5602 reach this case. Index 5598 gives n = 24 and stays at 5596.
            case 5600:
                themeColor = (R.color.homed_theme5600);
                break;
            case 5604:
                themeColor = (R.color.homed_theme5604);
                break;
            case 5608:
                themeColor = (R.color.homed_theme5608);
                break;
            case 5612:
                themeColor = (R.color.homed_theme5612);
                break;
            case 5616:
                themeColor = (R.color.homed_theme5616);
                break;
            case 5620:
                themeColor = (R.color.homed_theme5620);
                break;
            case 5624:
                themeColor = (R.color.homed_theme5624);
                break;
            case 5628:
                themeColor = (R.color.homed_theme5628);
                break;
            case 5632:
                themeColor = (R.color.homed_theme5632);
                break;
            case 5636:
                themeColor = (R.color.homed_theme5636);
                break;
            case 5640:
                themeColor = (R.color.homed_theme5640);
                break;
            case 5644:
                themeColor = (R.color.homed_theme5644);
                break;
            case 5648:
                themeColor = (R.color.homed_theme5648);
                break;
            case 5652:
                themeColor = (R.color.homed_theme5652);
                break;
            case 5656:
                themeColor = (R.color.homed_theme5656);
                break;
            case 5660:
                themeColor = (R.color.homed_theme5660);
                break;
            case 5664:
                themeColor = (R.color.homed_theme5664);
                break;
            case 5668:
                themeColor = (R.color.homed_theme5668);
                break;
            case 5672:
                themeColor = (R.color.homed_theme5672);
                break;
            case 5676:
                themeColor = (R.color.homed_theme5676);
                break;
            case 5680:
                themeColor = (R.color.homed_theme5680);
                break;
            case 5684:
                themeColor = (R.color.homed_theme5684);
                break;
            case 5688:
                themeColor = (R.color.homed_theme5688);
                break;
            case 5692:
                themeColor = (R.color.homed_theme5692);
                break;
            case 5696:
                themeColor = (R.color.homed_theme5696);
                break;
            case 5699:
                themeColor = (R.color.homed_theme5699);
                break;
            // Index 5699 arrives through remainder 99, and 5700 to 5702 arrive through remainders
            // 0 to 2.
            case 5700:
                themeColor = (R.color.homed_theme5700);
                break;
            case 5704:
                themeColor = (R.color.homed_theme5704);
                break;
            case 5708:
                themeColor = (R.color.homed_theme5708);
                break;
            case 5712:
                themeColor = (R.color.homed_theme5712);
                break;
            case 5716:
                themeColor = (R.color.homed_theme5716);
                break;
            case 5720:
                themeColor = (R.color.homed_theme5720);
                break;
            case 5724:
                themeColor = (R.color.homed_theme5724);
                break;
            case 5728:
                themeColor = (R.color.homed_theme5728);
                break;
            case 5732:
                themeColor = (R.color.homed_theme5732);
                break;
            case 5736:
                themeColor = (R.color.homed_theme5736);
                break;
            case 5740:
                themeColor = (R.color.homed_theme5740);
                break;
            case 5744:
                themeColor = (R.color.homed_theme5744);
                break;
            case 5748:
                themeColor = (R.color.homed_theme5748);
                break;
            case 5752:
                themeColor = (R.color.homed_theme5752);
                break;
            case 5756:
                themeColor = (R.color.homed_theme5756);
                break;
            case 5760:
                themeColor = (R.color.homed_theme5760);
                break;
            case 5764:
                themeColor = (R.color.homed_theme5764);
                break;
            case 5768:
                themeColor = (R.color.homed_theme5768);
                break;
            case 5772:
                themeColor = (R.color.homed_theme5772);
                break;
            case 5776:
                themeColor = (R.color.homed_theme5776);
                break;
            case 5780:
                themeColor = (R.color.homed_theme5780);
                break;
            case 5784:
                themeColor = (R.color.homed_theme5784);
                break;
            case 5788:
                themeColor = (R.color.homed_theme5788);
                break;
            case 5792:
                themeColor = (R.color.homed_theme5792);
                break;
            case 5796:
                themeColor = (R.color.homed_theme5796);
                break;
            case 5799:
                themeColor = (R.color.homed_theme5799);
                break;
            // Indexes 5799 to 5802 share homed_theme5800.
            case 5800:
                themeColor = (R.color.homed_theme5800);
                break;
            case 5804:
                themeColor = (R.color.homed_theme5804);
                break;
            case 5808:
                themeColor = (R.color.homed_theme5808);
                break;
            case 5812:
                themeColor = (R.color.homed_theme5812);
                break;
            case 5816:
                themeColor = (R.color.homed_theme5816);
                break;
            case 5820:
                themeColor = (R.color.homed_theme5820);
                break;
            case 5824:
                themeColor = (R.color.homed_theme5824);
                break;
            case 5828:
                themeColor = (R.color.homed_theme5828);
                break;
            case 5832:
                themeColor = (R.color.homed_theme5832);
                break;
            case 5836:
                themeColor = (R.color.homed_theme5836);
                break;
            case 5840:
                themeColor = (R.color.homed_theme5840);
                break;
            case 5844:
                themeColor = (R.color.homed_theme5844);
                break;
            case 5848:
                themeColor = (R.color.homed_theme5848);
                break;
            case 5852:
                themeColor = (R.color.homed_theme5852);
                break;
            case 5856:
                themeColor = (R.color.homed_theme5856);
                break;
            case 5860:
                themeColor = (R.color.homed_theme5860);
                break;
            case 5864:
                themeColor = (R.color.homed_theme5864);
                break;
            case 5868:
                themeColor = (R.color.homed_theme5868);
                break;
            case 5872:
                themeColor = (R.color.homed_theme5872);
                break;
            case 5876:
                themeColor = (R.color.homed_theme5876);
                break;
            case 5880:
                themeColor = (R.color.homed_theme5880);
                break;
            case 5884:
                themeColor = (R.color.homed_theme5884);
                break;
            case 5888:
                themeColor = (R.color.homed_theme5888);
                break;
            case 5892:
                themeColor = (R.color.homed_theme5892);
                break;
            case 5896:
                themeColor = (R.color.homed_theme5896);
                break;
            case 5899:
                themeColor = (R.color.homed_theme5899);
                break;
            // Indexes 5899 to 5998 give keys 5900 to 5996 in this block. Index 5999 becomes 6000
            // and goes to resolveColor6000s.
            case 5900:
                themeColor = (R.color.homed_theme5900);
                break;
            case 5904:
                themeColor = (R.color.homed_theme5904);
                break;
            case 5908:
                themeColor = (R.color.homed_theme5908);
                break;
            case 5912:
                themeColor = (R.color.homed_theme5912);
                break;
            case 5916:
                themeColor = (R.color.homed_theme5916);
                break;
            case 5920:
                themeColor = (R.color.homed_theme5920);
                break;
            case 5924:
                themeColor = (R.color.homed_theme5924);
                break;
            case 5928:
                themeColor = (R.color.homed_theme5928);
                break;
            case 5932:
                themeColor = (R.color.homed_theme5932);
                break;
            case 5936:
                themeColor = (R.color.homed_theme5936);
                break;
            case 5940:
                themeColor = (R.color.homed_theme5940);
                break;
            case 5944:
                themeColor = (R.color.homed_theme5944);
                break;
            case 5948:
                themeColor = (R.color.homed_theme5948);
                break;
            case 5952:
                themeColor = (R.color.homed_theme5952);
                break;
            case 5956:
                themeColor = (R.color.homed_theme5956);
                break;
            case 5960:
                themeColor = (R.color.homed_theme5960);
                break;
            case 5964:
                themeColor = (R.color.homed_theme5964);
                break;
            case 5968:
                themeColor = (R.color.homed_theme5968);
                break;
            case 5972:
                themeColor = (R.color.homed_theme5972);
                break;
            case 5976:
                themeColor = (R.color.homed_theme5976);
                break;
            case 5980:
                themeColor = (R.color.homed_theme5980);
                break;
            case 5984:
                themeColor = (R.color.homed_theme5984);
                break;
            case 5988:
                themeColor = (R.color.homed_theme5988);
                break;
            case 5992:
                themeColor = (R.color.homed_theme5992);
                break;
            case 5996:
                themeColor = (R.color.homed_theme5996);
                break;
            case 5999:
                themeColor = (R.color.homed_theme5999);
                break;
            // Negative ids, zero and any unlisted value also land here, so themeColor never stays
            // at -1 once resolveColor5000s has run.
            default:
                themeColor = (R.color.homed_theme0);
                break;
        }
    }

    // Maps a theme id to its colour resource; unknown ids fall back to homed_theme0.
    private static void resolveColor6000s(int themeId) {
        // Called only for keys 6000 to 6999, from indexes 5999 to 6998. Each case writes
        // themeColor itself, so the break after each assignment is what keeps a later case from
        // replacing it.
        switch (themeId) {
            // Index 5999 reaches this case with m = 59 and n = 25, as do indexes 6000 to 6002 with
            // n = 0.
            case 6000:
                // Each constant must exist as a colour resource in com.melsadex.join.homed.lib. A
                // case that names a missing R.color field does not compile, so adding an id also
                // means adding its colour resource.
                themeColor = R.color.homed_theme6000;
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
            case 6099:
                themeColor = R.color.homed_theme6099;
                break;
            // Indexes 6099 to 6102 give key 6100. Index 6103 gives 6104.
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
            case 6199:
                themeColor = R.color.homed_theme6199;
                break;
            // Index 6199 is lifted into this case, and indexes 6200, 6201 and 6202 follow. The
            // group before, 6195 to 6198, resolves to 6196.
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
            // Indexes 6299 to 6302 reach this case. For 6301, (1 + 1) / 4 = 0.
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
            // Indexes 6319 to 6322 give key 6320. Index 6319 has remainder 19 and n = 20 / 4 = 5,
            // so 6300 + 20.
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
            // Index 6399 gives 6300 + 100 = 6400, matching 6400 to 6402.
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
            // Indexes 6499 to 6502 reach this case. Index 6498 gives n = 99 / 4 = 24 and key 6496.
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
            // Indexes 6599, 6600, 6601 and 6602 share this case. Index 6603 gives n = 1 and key
            // 6604.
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
            // Index 6699 arrives through n = 25, and 6700 to 6702 arrive through n = 0.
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
            // Indexes 6799 to 6802 resolve to homed_theme6800.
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
            // Indexes 6899 to 6998 give keys 6900 to 6996 here. Index 6999 becomes 7000 and goes
            // to resolveColor7000s.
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
            case 6999:
                themeColor = R.color.homed_theme6999;
                break;
            // Any key in 6000 to 6999 without its own case gets homed_theme0, which still
            // overwrites the previous call's value.
            default:
                themeColor = R.color.homed_theme0;
                break;
        }
    }

    // Maps theme ids 7000-7999 to their color resource; unknown ids fall back to homed_theme0.
    private static void resolveColor7000s(int id) {
        // Called only for keys 7000 to 7999, from indexes 6999 to 7998. Results go straight into
        // themeColor, and every case ends with break so that exactly one assignment runs.
        switch (id) {
            // Index 6999 reaches this case through m = 69 and n = 25, and indexes 7000 to 7002
            // reach it through m = 70 and n = 0.
            case 7000:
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
            case 7099:
                themeColor = R.color.homed_theme7099;
                break;
            // Indexes 7099 to 7102 give key 7100. Index 7103 gives 7104.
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
            // Index 7199 is lifted here, and 7200 to 7202 follow. The group 7195 to 7198 stays at
            // 7196.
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
            // Indexes 7299 to 7302 reach this case. For 7302, (2 + 1) / 4 = 0 and the key is 7300.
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
            // Index 7399 gives 7300 + 25 * 4 = 7400, the same key as 7400 to 7402.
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
            // Indexes 7499 to 7502 reach this case. Index 7503 gives n = 1 and key 7504.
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
            // Indexes 7599, 7600, 7601 and 7602 share homed_theme7600.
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
            // Index 7699 arrives through remainder 99, and 7700 to 7702 arrive through remainders
            // 0 to 2.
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
            // Indexes 7775 to 7778 give key 7776. Index 7775 has remainder 75 and n = 76 / 4 = 19,
            // so 7700 + 76, and index 7778 has n = 79 / 4 = 19.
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
            // Indexes 7799 to 7802 reach this case. Index 7798 stays at 7796.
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
            // Indexes 7899 to 7998 give keys 7900 to 7996 here. Index 7999 becomes 8000 and goes
            // to resolveColor8000s.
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
            case 7999:
                themeColor = R.color.homed_theme7999;
                break;
            // Any key in 7000 to 7999 without its own case gets homed_theme0.
            default:
                themeColor = R.color.homed_theme0;
                break;
        }
    }

    // Maps a theme id to its color resource; unknown ids fall back to homed_theme0.
    private static void resolveColor8000s(int theme) {
        // Called only for keys 8000 to 8999, from indexes 7999 to 8998. Each case writes
        // themeColor directly and ends with break.
        switch (theme) {
            // Index 7999 has m = 79 and n = 25, giving 8000, and indexes 8000 to 8002 give 8000
            // directly.
            case 8000:
                themeColor = R.color.homed_theme8000;
                break;
            case 8004:
                themeColor = R.color.homed_theme8004;
                break;
            case 8008:
                themeColor = R.color.homed_theme8008;
                break;
            case 8012:
                themeColor = R.color.homed_theme8012;
                break;
            case 8016:
                themeColor = R.color.homed_theme8016;
                break;
            case 8020:
                themeColor = R.color.homed_theme8020;
                break;
            case 8024:
                themeColor = R.color.homed_theme8024;
                break;
            case 8028:
                themeColor = R.color.homed_theme8028;
                break;
            case 8032:
                themeColor = R.color.homed_theme8032;
                break;
            case 8036:
                themeColor = R.color.homed_theme8036;
                break;
            case 8040:
                themeColor = R.color.homed_theme8040;
                break;
            case 8044:
                themeColor = R.color.homed_theme8044;
                break;
            case 8048:
                themeColor = R.color.homed_theme8048;
                break;
            case 8052:
                themeColor = R.color.homed_theme8052;
                break;
            case 8056:
                themeColor = R.color.homed_theme8056;
                break;
            case 8060:
                themeColor = R.color.homed_theme8060;
                break;
            case 8064:
                themeColor = R.color.homed_theme8064;
                break;
            case 8068:
                themeColor = R.color.homed_theme8068;
                break;
            case 8072:
                themeColor = R.color.homed_theme8072;
                break;
            case 8076:
                themeColor = R.color.homed_theme8076;
                break;
            case 8080:
                themeColor = R.color.homed_theme8080;
                break;
            case 8084:
                themeColor = R.color.homed_theme8084;
                break;
            case 8088:
                themeColor = R.color.homed_theme8088;
                break;
            case 8092:
                themeColor = R.color.homed_theme8092;
                break;
            case 8096:
                themeColor = R.color.homed_theme8096;
                break;
            case 8099:
                themeColor = R.color.homed_theme8099;
                break;
            // Indexes 8099 to 8102 give key 8100. Index 8103 gives 8104.
            case 8100:
                themeColor = R.color.homed_theme8100;
                break;
            case 8104:
                themeColor = R.color.homed_theme8104;
                break;
            case 8108:
                themeColor = R.color.homed_theme8108;
                break;
            case 8112:
                themeColor = R.color.homed_theme8112;
                break;
            case 8116:
                themeColor = R.color.homed_theme8116;
                break;
            case 8120:
                themeColor = R.color.homed_theme8120;
                break;
            case 8124:
                themeColor = R.color.homed_theme8124;
                break;
            case 8128:
                themeColor = R.color.homed_theme8128;
                break;
            case 8132:
                themeColor = R.color.homed_theme8132;
                break;
            case 8136:
                themeColor = R.color.homed_theme8136;
                break;
            case 8140:
                themeColor = R.color.homed_theme8140;
                break;
            case 8144:
                themeColor = R.color.homed_theme8144;
                break;
            case 8148:
                themeColor = R.color.homed_theme8148;
                break;
            case 8152:
                themeColor = R.color.homed_theme8152;
                break;
            case 8156:
                themeColor = R.color.homed_theme8156;
                break;
            case 8160:
                themeColor = R.color.homed_theme8160;
                break;
            case 8164:
                themeColor = R.color.homed_theme8164;
                break;
            case 8168:
                themeColor = R.color.homed_theme8168;
                break;
            case 8172:
                themeColor = R.color.homed_theme8172;
                break;
            case 8176:
                themeColor = R.color.homed_theme8176;
                break;
            case 8180:
                themeColor = R.color.homed_theme8180;
                break;
            case 8184:
                themeColor = R.color.homed_theme8184;
                break;
            case 8188:
                themeColor = R.color.homed_theme8188;
                break;
            // Indexes 8191 to 8194 give key 8192. For 8191, remainder 91 gives n = 92 / 4 = 23, so
            // 8100 + 92. For 8195, n = 24 and the key is 8196.
            case 8192:
                themeColor = R.color.homed_theme8192;
                break;
            case 8196:
                themeColor = R.color.homed_theme8196;
                break;
            case 8199:
                themeColor = R.color.homed_theme8199;
                break;
            // Index 8199 is lifted into this case, followed by 8200 to 8202.
            case 8200:
                themeColor = R.color.homed_theme8200;
                break;
            case 8204:
                themeColor = R.color.homed_theme8204;
                break;
            case 8208:
                themeColor = R.color.homed_theme8208;
                break;
            case 8212:
                themeColor = R.color.homed_theme8212;
                break;
            case 8216:
                themeColor = R.color.homed_theme8216;
                break;
            case 8220:
                themeColor = R.color.homed_theme8220;
                break;
            case 8224:
                themeColor = R.color.homed_theme8224;
                break;
            case 8228:
                themeColor = R.color.homed_theme8228;
                break;
            case 8232:
                themeColor = R.color.homed_theme8232;
                break;
            case 8236:
                themeColor = R.color.homed_theme8236;
                break;
            case 8240:
                themeColor = R.color.homed_theme8240;
                break;
            case 8244:
                themeColor = R.color.homed_theme8244;
                break;
            case 8248:
                themeColor = R.color.homed_theme8248;
                break;
            case 8252:
                themeColor = R.color.homed_theme8252;
                break;
            case 8256:
                themeColor = R.color.homed_theme8256;
                break;
            case 8260:
                themeColor = R.color.homed_theme8260;
                break;
            case 8264:
                themeColor = R.color.homed_theme8264;
                break;
            case 8268:
                themeColor = R.color.homed_theme8268;
                break;
            case 8272:
                themeColor = R.color.homed_theme8272;
                break;
            case 8276:
                themeColor = R.color.homed_theme8276;
                break;
            case 8280:
                themeColor = R.color.homed_theme8280;
                break;
            case 8284:
                themeColor = R.color.homed_theme8284;
                break;
            case 8288:
                themeColor = R.color.homed_theme8288;
                break;
            case 8292:
                themeColor = R.color.homed_theme8292;
                break;
            case 8296:
                themeColor = R.color.homed_theme8296;
                break;

            case 8299:
                themeColor = R.color.homed_theme8299;
                break;
            // Indexes 8299 to 8302 reach this case. For 8301, (1 + 1) / 4 = 0.
            case 8300:
                themeColor = R.color.homed_theme8300;
                break;
            case 8304:
                themeColor = R.color.homed_theme8304;
                break;
            case 8308:
                themeColor = R.color.homed_theme8308;
                break;
            case 8312:
                themeColor = R.color.homed_theme8312;
                break;
            case 8316:
                themeColor = R.color.homed_theme8316;
                break;
            case 8320:
                themeColor = R.color.homed_theme8320;
                break;
            case 8324:
                themeColor = R.color.homed_theme8324;
                break;
            case 8328:
                themeColor = R.color.homed_theme8328;
                break;
            case 8332:
                themeColor = R.color.homed_theme8332;
                break;
            case 8336:
                themeColor = R.color.homed_theme8336;
                break;
            case 8340:
                themeColor = R.color.homed_theme8340;
                break;
            case 8344:
                themeColor = R.color.homed_theme8344;
                break;
            case 8348:
                themeColor = R.color.homed_theme8348;
                break;
            case 8352:
                themeColor = R.color.homed_theme8352;
                break;
            case 8356:
                themeColor = R.color.homed_theme8356;
                break;
            case 8360:
                themeColor = R.color.homed_theme8360;
                break;
            case 8364:
                themeColor = R.color.homed_theme8364;
                break;
            case 8368:
                themeColor = R.color.homed_theme8368;
                break;
            case 8372:
                themeColor = R.color.homed_theme8372;
                break;
            case 8376:
                themeColor = R.color.homed_theme8376;
                break;
            case 8380:
                themeColor = R.color.homed_theme8380;
                break;
            case 8384:
                themeColor = R.color.homed_theme8384;
                break;
            case 8388:
                themeColor = R.color.homed_theme8388;
                break;
            case 8392:
                themeColor = R.color.homed_theme8392;
                break;
            case 8396:
                themeColor = R.color.homed_theme8396;
                break;
            case 8399:
                themeColor = R.color.homed_theme8399;
                break;
            // Index 8399 gives 8300 + 100 = 8400, matching 8400 to 8402.
            case 8400:
                themeColor = R.color.homed_theme8400;
                break;
            case 8404:
                themeColor = R.color.homed_theme8404;
                break;
            case 8408:
                themeColor = R.color.homed_theme8408;
                break;
            case 8412:
                themeColor = R.color.homed_theme8412;
                break;
            case 8416:
                themeColor = R.color.homed_theme8416;
                break;
            case 8420:
                themeColor = R.color.homed_theme8420;
                break;
            case 8424:
                themeColor = R.color.homed_theme8424;
                break;
            case 8428:
                themeColor = R.color.homed_theme8428;
                break;
            case 8432:
                themeColor = R.color.homed_theme8432;
                break;
            case 8436:
                themeColor = R.color.homed_theme8436;
                break;
            case 8440:
                themeColor = R.color.homed_theme8440;
                break;
            case 8444:
                themeColor = R.color.homed_theme8444;
                break;
            case 8448:
                themeColor = R.color.homed_theme8448;
                break;
            case 8452:
                themeColor = R.color.homed_theme8452;
                break;
            case 8456:
                themeColor = R.color.homed_theme8456;
                break;
            case 8460:
                themeColor = R.color.homed_theme8460;
                break;
            case 8464:
                themeColor = R.color.homed_theme8464;
                break;
            case 8468:
                themeColor = R.color.homed_theme8468;
                break;
            case 8472:
                themeColor = R.color.homed_theme8472;
                break;
            case 8476:
                themeColor = R.color.homed_theme8476;
                break;
            case 8480:
                themeColor = R.color.homed_theme8480;
                break;
            case 8484:
                themeColor = R.color.homed_theme8484;
                break;
            case 8488:
                themeColor = R.color.homed_theme8488;
                break;
            case 8492:
                themeColor = R.color.homed_theme8492;
                break;
            case 8496:
                themeColor = R.color.homed_theme8496;
                break;
            case 8499:
                themeColor = R.color.homed_theme8499;
                break;
            // Indexes 8499 to 8502 reach this case. Index 8498 gives key 8496.
            case 8500:
                themeColor = R.color.homed_theme8500;
                break;
            case 8504:
                themeColor = R.color.homed_theme8504;
                break;
            case 8508:
                themeColor = R.color.homed_theme8508;
                break;
            case 8512:
                themeColor = R.color.homed_theme8512;
                break;
            case 8516:
                themeColor = R.color.homed_theme8516;
                break;
            case 8520:
                themeColor = R.color.homed_theme8520;
                break;
            case 8524:
                themeColor = R.color.homed_theme8524;
                break;
            case 8528:
                themeColor = R.color.homed_theme8528;
                break;
            case 8532:
                themeColor = R.color.homed_theme8532;
                break;
            case 8536:
                themeColor = R.color.homed_theme8536;
                break;
            case 8540:
                themeColor = R.color.homed_theme8540;
                break;
            case 8544:
                themeColor = R.color.homed_theme8544;
                break;
            case 8548:
                themeColor = R.color.homed_theme8548;
                break;
            case 8552:
                themeColor = R.color.homed_theme8552;
                break;
            case 8556:
                themeColor = R.color.homed_theme8556;
                break;
            case 8560:
                themeColor = R.color.homed_theme8560;
                break;
            case 8564:
                themeColor = R.color.homed_theme8564;
                break;
            case 8568:
                themeColor = R.color.homed_theme8568;
                break;
            case 8572:
                themeColor = R.color.homed_theme8572;
                break;
            case 8576:
                themeColor = R.color.homed_theme8576;
                break;
            case 8580:
                themeColor = R.color.homed_theme8580;
                break;
            case 8584:
                themeColor = R.color.homed_theme8584;
                break;
            case 8588:
                themeColor = R.color.homed_theme8588;
                break;
            case 8592:
                themeColor = R.color.homed_theme8592;
                break;
            case 8596:
                themeColor = R.color.homed_theme8596;
                break;
            case 8599:
                themeColor = R.color.homed_theme8599;
                break;
            // Indexes 8599, 8600, 8601 and 8602 share homed_theme8600.
            case 8600:
                themeColor = R.color.homed_theme8600;
                break;
            case 8604:
                themeColor = R.color.homed_theme8604;
                break;
            case 8608:
                themeColor = R.color.homed_theme8608;
                break;
            case 8612:
                themeColor = R.color.homed_theme8612;
                break;
            case 8616:
                themeColor = R.color.homed_theme8616;
                break;
            case 8620:
                themeColor = R.color.homed_theme8620;
                break;
            case 8624:
                themeColor = R.color.homed_theme8624;
                break;
            case 8628:
                themeColor = R.color.homed_theme8628;
                break;
            case 8632:
                themeColor = R.color.homed_theme8632;
                break;
            case 8636:
                themeColor = R.color.homed_theme8636;
                break;
            case 8640:
                themeColor = R.color.homed_theme8640;
                break;
            case 8644:
                themeColor = R.color.homed_theme8644;
                break;
            case 8648:
                themeColor = R.color.homed_theme8648;
                break;
            case 8652:
                themeColor = R.color.homed_theme8652;
                break;
            case 8656:
                themeColor = R.color.homed_theme8656;
                break;
            case 8660:
                themeColor = R.color.homed_theme8660;
                break;
            case 8664:
                themeColor = R.color.homed_theme8664;
                break;
            case 8668:
                themeColor = R.color.homed_theme8668;
                break;
            case 8672:
                themeColor = R.color.homed_theme8672;
                break;
            case 8676:
                themeColor = R.color.homed_theme8676;
                break;
            case 8680:
                themeColor = R.color.homed_theme8680;
                break;
            case 8684:
                themeColor = R.color.homed_theme8684;
                break;
            case 8688:
                themeColor = R.color.homed_theme8688;
                break;
            case 8692:
                themeColor = R.color.homed_theme8692;
                break;
            case 8696:
                themeColor = R.color.homed_theme8696;
                break;
            case 8699:
                themeColor = R.color.homed_theme8699;
                break;
            // Index 8699 arrives through n = 25, and 8700 to 8702 arrive through n = 0.
            case 8700:
                themeColor = R.color.homed_theme8700;
                break;
            case 8704:
                themeColor = R.color.homed_theme8704;
                break;
            case 8708:
                themeColor = R.color.homed_theme8708;
                break;
            case 8712:
                themeColor = R.color.homed_theme8712;
                break;
            case 8716:
                themeColor = R.color.homed_theme8716;
                break;
            case 8720:
                themeColor = R.color.homed_theme8720;
                break;
            case 8724:
                themeColor = R.color.homed_theme8724;
                break;
            case 8728:
                themeColor = R.color.homed_theme8728;
                break;
            case 8732:
                themeColor = R.color.homed_theme8732;
                break;
            case 8736:
                themeColor = R.color.homed_theme8736;
                break;
            case 8740:
                themeColor = R.color.homed_theme8740;
                break;
            case 8744:
                themeColor = R.color.homed_theme8744;
                break;
            case 8748:
                themeColor = R.color.homed_theme8748;
                break;
            case 8752:
                themeColor = R.color.homed_theme8752;
                break;
            case 8756:
                themeColor = R.color.homed_theme8756;
                break;
            case 8760:
                themeColor = R.color.homed_theme8760;
                break;
            case 8764:
                themeColor = R.color.homed_theme8764;
                break;
            case 8768:
                themeColor = R.color.homed_theme8768;
                break;
            case 8772:
                themeColor = R.color.homed_theme8772;
                break;
            case 8776:
                themeColor = R.color.homed_theme8776;
                break;
            case 8780:
                themeColor = R.color.homed_theme8780;
                break;
            case 8784:
                themeColor = R.color.homed_theme8784;
                break;
            case 8788:
                themeColor = R.color.homed_theme8788;
                break;
            case 8792:
                themeColor = R.color.homed_theme8792;
                break;
            case 8796:
                themeColor = R.color.homed_theme8796;
                break;
            case 8799:
                themeColor = R.color.homed_theme8799;
                break;
            // Indexes 8799 to 8802 reach this case. Index 8803 gives 8804.
            case 8800:
                themeColor = R.color.homed_theme8800;
                break;
            case 8804:
                themeColor = R.color.homed_theme8804;
                break;
            case 8808:
                themeColor = R.color.homed_theme8808;
                break;
            case 8812:
                themeColor = R.color.homed_theme8812;
                break;
            case 8816:
                themeColor = R.color.homed_theme8816;
                break;
            case 8820:
                themeColor = R.color.homed_theme8820;
                break;
            case 8824:
                themeColor = R.color.homed_theme8824;
                break;
            case 8828:
                themeColor = R.color.homed_theme8828;
                break;
            case 8832:
                themeColor = R.color.homed_theme8832;
                break;
            case 8836:
                themeColor = R.color.homed_theme8836;
                break;
            case 8840:
                themeColor = R.color.homed_theme8840;
                break;
            case 8844:
                themeColor = R.color.homed_theme8844;
                break;
            case 8848:
                themeColor = R.color.homed_theme8848;
                break;
            case 8852:
                themeColor = R.color.homed_theme8852;
                break;
            case 8856:
                themeColor = R.color.homed_theme8856;
                break;
            case 8860:
                themeColor = R.color.homed_theme8860;
                break;
            case 8864:
                themeColor = R.color.homed_theme8864;
                break;
            case 8868:
                themeColor = R.color.homed_theme8868;
                break;
            case 8872:
                themeColor = R.color.homed_theme8872;
                break;
            case 8876:
                themeColor = R.color.homed_theme8876;
                break;
            case 8880:
                themeColor = R.color.homed_theme8880;
                break;
            case 8884:
                themeColor = R.color.homed_theme8884;
                break;
            case 8888:
                themeColor = R.color.homed_theme8888;
                break;
            case 8892:
                themeColor = R.color.homed_theme8892;
                break;
            case 8896:
                themeColor = R.color.homed_theme8896;
                break;
            case 8899:
                themeColor = R.color.homed_theme8899;
                break;
            // Indexes 8899 to 8998 give keys 8900 to 8996 here. Index 8999 becomes 9000 and goes
            // to resolveColorFrom9000.
            case 8900:
                themeColor = R.color.homed_theme8900;
                break;
            case 8904:
                themeColor = R.color.homed_theme8904;
                break;
            case 8908:
                themeColor = R.color.homed_theme8908;
                break;
            case 8912:
                themeColor = R.color.homed_theme8912;
                break;
            case 8916:
                themeColor = R.color.homed_theme8916;
                break;
            case 8920:
                themeColor = R.color.homed_theme8920;
                break;
            case 8924:
                themeColor = R.color.homed_theme8924;
                break;
            case 8928:
                themeColor = R.color.homed_theme8928;
                break;
            case 8932:
                themeColor = R.color.homed_theme8932;
                break;
            case 8936:
                themeColor = R.color.homed_theme8936;
                break;
            case 8940:
                themeColor = R.color.homed_theme8940;
                break;
            case 8944:
                themeColor = R.color.homed_theme8944;
                break;
            case 8948:
                themeColor = R.color.homed_theme8948;
                break;
            case 8952:
                themeColor = R.color.homed_theme8952;
                break;
            case 8956:
                themeColor = R.color.homed_theme8956;
                break;
            case 8960:
                themeColor = R.color.homed_theme8960;
                break;
            case 8964:
                themeColor = R.color.homed_theme8964;
                break;
            case 8968:
                themeColor = R.color.homed_theme8968;
                break;
            case 8972:
                themeColor = R.color.homed_theme8972;
                break;
            case 8976:
                themeColor = R.color.homed_theme8976;
                break;
            case 8980:
                themeColor = R.color.homed_theme8980;
                break;
            case 8984:
                themeColor = R.color.homed_theme8984;
                break;
            case 8988:
                themeColor = R.color.homed_theme8988;
                break;
            case 8992:
                themeColor = R.color.homed_theme8992;
                break;
            case 8996:
                themeColor = R.color.homed_theme8996;
                break;
            case 8999:
                themeColor = R.color.homed_theme8999;
                break;

            // This default has no break, but as the last label in the switch it falls straight out
            // after the assignment, the same as a break would.
            default:
                themeColor = R.color.homed_theme0;

        }

    }

    // Maps a theme code to its color resource; unknown codes fall back to homed_theme0.
    private static void resolveColorFrom9000(int code) {
        // Receives every key of 9000 or more, which comes from index 8999 upwards. Because m is
        // capped at 100, the key never passes 10100. Each case writes themeColor directly.
        switch (code) {
            // Index 8999 has m = 89 and n = 25, giving 9000, and indexes 9000 to 9002 give 9000
            // directly.
            case 9000:
                themeColor = R.color.homed_theme9000;
                break;
            case 9004:
                themeColor = R.color.homed_theme9004;
                break;
            case 9008:
                themeColor = R.color.homed_theme9008;
                break;
            case 9012:
                themeColor = R.color.homed_theme9012;
                break;
            case 9016:
                themeColor = R.color.homed_theme9016;
                break;
            case 9020:
                themeColor = R.color.homed_theme9020;
                break;
            case 9024:
                themeColor = R.color.homed_theme9024;
                break;
            case 9028:
                themeColor = R.color.homed_theme9028;
                break;
            case 9032:
                themeColor = R.color.homed_theme9032;
                break;
            case 9036:
                themeColor = R.color.homed_theme9036;
                break;
            case 9040:
                themeColor = R.color.homed_theme9040;
                break;
            case 9044:
                themeColor = R.color.homed_theme9044;
                break;
            case 9048:
                themeColor = R.color.homed_theme9048;
                break;
            case 9052:
                themeColor = R.color.homed_theme9052;
                break;
            case 9056:
                themeColor = R.color.homed_theme9056;
                break;
            case 9060:
                themeColor = R.color.homed_theme9060;
                break;
            case 9064:
                themeColor = R.color.homed_theme9064;
                break;
            case 9068:
                themeColor = R.color.homed_theme9068;
                break;
            case 9072:
                themeColor = R.color.homed_theme9072;
                break;
            case 9076:
                themeColor = R.color.homed_theme9076;
                break;
            case 9080:
                themeColor = R.color.homed_theme9080;
                break;
            case 9084:
                themeColor = R.color.homed_theme9084;
                break;
            case 9088:
                themeColor = R.color.homed_theme9088;
                break;
            case 9092:
                themeColor = R.color.homed_theme9092;
                break;
            case 9096:
                themeColor = R.color.homed_theme9096;
                break;
            case 9099:
                themeColor = R.color.homed_theme9099;
                break;
            // Indexes 9099 to 9102 give key 9100. Index 9103 gives 9104.
            case 9100:
                themeColor = R.color.homed_theme9100;
                break;
            case 9104:
                themeColor = R.color.homed_theme9104;
                break;
            case 9108:
                themeColor = R.color.homed_theme9108;
                break;
            case 9112:
                themeColor = R.color.homed_theme9112;
                break;
            case 9116:
                themeColor = R.color.homed_theme9116;
                break;
            case 9120:
                themeColor = R.color.homed_theme9120;
                break;
            case 9124:
                themeColor = R.color.homed_theme9124;
                break;
            case 9128:
                themeColor = R.color.homed_theme9128;
                break;
            case 9132:
                themeColor = R.color.homed_theme9132;
                break;
            case 9136:
                themeColor = R.color.homed_theme9136;
                break;
            case 9140:
                themeColor = R.color.homed_theme9140;
                break;
            case 9144:
                themeColor = R.color.homed_theme9144;
                break;
            case 9148:
                themeColor = R.color.homed_theme9148;
                break;
            case 9152:
                themeColor = R.color.homed_theme9152;
                break;
            case 9156:
                themeColor = R.color.homed_theme9156;
                break;
            case 9160:
                themeColor = R.color.homed_theme9160;
                break;
            case 9164:
                themeColor = R.color.homed_theme9164;
                break;
            case 9168:
                themeColor = R.color.homed_theme9168;
                break;
            case 9172:
                themeColor = R.color.homed_theme9172;
                break;
            case 9176:
                themeColor = R.color.homed_theme9176;
                break;
            case 9180:
                themeColor = R.color.homed_theme9180;
                break;
            case 9184:
                themeColor = R.color.homed_theme9184;
                break;
            case 9188:
                themeColor = R.color.homed_theme9188;
                break;
            case 9192:
                themeColor = R.color.homed_theme9192;
                break;
            case 9196:
                themeColor = R.color.homed_theme9196;
                break;
            case 9199:
                themeColor = R.color.homed_theme9199;
                break;
            // Index 9199 is lifted here, followed by 9200 to 9202. The group 9195 to 9198 stays at
            // 9196.
            case 9200:
                themeColor = R.color.homed_theme9200;
                break;
            case 9204:
                themeColor = R.color.homed_theme9204;
                break;
            case 9208:
                themeColor = R.color.homed_theme9208;
                break;
            case 9212:
                themeColor = R.color.homed_theme9212;
                break;
            case 9216:
                themeColor = R.color.homed_theme9216;
                break;
            case 9220:
                themeColor = R.color.homed_theme9220;
                break;
            case 9224:
                themeColor = R.color.homed_theme9224;
                break;
            case 9228:
                themeColor = R.color.homed_theme9228;
                break;
            case 9232:
                themeColor = R.color.homed_theme9232;
                break;
            case 9236:
                themeColor = R.color.homed_theme9236;
                break;
            case 9240:
                themeColor = R.color.homed_theme9240;
                break;
            case 9244:
                themeColor = R.color.homed_theme9244;
                break;
            case 9248:
                themeColor = R.color.homed_theme9248;
                break;
            case 9252:
                themeColor = R.color.homed_theme9252;
                break;
            case 9256:
                themeColor = R.color.homed_theme9256;
                break;
            case 9260:
                themeColor = R.color.homed_theme9260;
                break;
            case 9264:
                themeColor = R.color.homed_theme9264;
                break;
            case 9268:
                themeColor = R.color.homed_theme9268;
                break;
            case 9272:
                themeColor = R.color.homed_theme9272;
                break;
            case 9276:
                themeColor = R.color.homed_theme9276;
                break;
            case 9280:
                themeColor = R.color.homed_theme9280;
                break;
            case 9284:
                themeColor = R.color.homed_theme9284;
                break;
            case 9288:
                themeColor = R.color.homed_theme9288;
                break;
            case 9292:
                themeColor = R.color.homed_theme9292;
                break;
            case 9296:
                themeColor = R.color.homed_theme9296;
                break;
            case 9299:
                themeColor = R.color.homed_theme9299;
                break;
            // Indexes 9299 to 9302 reach this case. For 9302, (2 + 1) / 4 = 0.
            case 9300:
                themeColor = R.color.homed_theme9300;
                break;
            case 9304:
                themeColor = R.color.homed_theme9304;
                break;
            case 9308:
                themeColor = R.color.homed_theme9308;
                break;
            case 9312:
                themeColor = R.color.homed_theme9312;
                break;
            case 9316:
                themeColor = R.color.homed_theme9316;
                break;
            case 9320:
                themeColor = R.color.homed_theme9320;
                break;
            case 9324:
                themeColor = R.color.homed_theme9324;
                break;
            case 9328:
                themeColor = R.color.homed_theme9328;
                break;
            case 9332:
                themeColor = R.color.homed_theme9332;
                break;
            case 9336:
                themeColor = R.color.homed_theme9336;
                break;
            case 9340:
                themeColor = R.color.homed_theme9340;
                break;
            case 9344:
                themeColor = R.color.homed_theme9344;
                break;
            case 9348:
                themeColor = R.color.homed_theme9348;
                break;
            case 9352:
                themeColor = R.color.homed_theme9352;
                break;
            case 9356:
                themeColor = R.color.homed_theme9356;
                break;
            case 9360:
                themeColor = R.color.homed_theme9360;
                break;
            case 9364:
                themeColor = R.color.homed_theme9364;
                break;
            case 9368:
                themeColor = R.color.homed_theme9368;
                break;
            case 9372:
                themeColor = R.color.homed_theme9372;
                break;
            case 9376:
                themeColor = R.color.homed_theme9376;
                break;
            case 9380:
                themeColor = R.color.homed_theme9380;
                break;
            case 9384:
                themeColor = R.color.homed_theme9384;
                break;
            case 9388:
                themeColor = R.color.homed_theme9388;
                break;
            case 9392:
                themeColor = R.color.homed_theme9392;
                break;
            case 9396:
                themeColor = R.color.homed_theme9396;
                break;
            case 9399:
                themeColor = R.color.homed_theme9399;
                break;
            // Index 9399 gives 9300 + 100 = 9400, the same key as 9400 to 9402.
            case 9400:
                themeColor = R.color.homed_theme9400;
                break;
            case 9404:
                themeColor = R.color.homed_theme9404;
                break;
            case 9408:
                themeColor = R.color.homed_theme9408;
                break;
            case 9412:
                themeColor = R.color.homed_theme9412;
                break;
            case 9416:
                themeColor = R.color.homed_theme9416;
                break;
            case 9420:
                themeColor = R.color.homed_theme9420;
                break;
            case 9424:
                themeColor = R.color.homed_theme9424;
                break;
            case 9428:
                themeColor = R.color.homed_theme9428;
                break;
            case 9432:
                themeColor = R.color.homed_theme9432;
                break;
            case 9436:
                themeColor = R.color.homed_theme9436;
                break;
            case 9440:
                themeColor = R.color.homed_theme9440;
                break;
            case 9444:
                themeColor = R.color.homed_theme9444;
                break;
            case 9448:
                themeColor = R.color.homed_theme9448;
                break;
            case 9452:
                themeColor = R.color.homed_theme9452;
                break;
            case 9456:
                themeColor = R.color.homed_theme9456;
                break;
            case 9460:
                themeColor = R.color.homed_theme9460;
                break;
            case 9464:
                themeColor = R.color.homed_theme9464;
                break;
            case 9468:
                themeColor = R.color.homed_theme9468;
                break;
            case 9472:
                themeColor = R.color.homed_theme9472;
                break;
            case 9476:
                themeColor = R.color.homed_theme9476;
                break;
            case 9480:
                themeColor = R.color.homed_theme9480;
                break;
            case 9484:
                themeColor = R.color.homed_theme9484;
                break;
            case 9488:
                themeColor = R.color.homed_theme9488;
                break;
            case 9492:
                themeColor = R.color.homed_theme9492;
                break;
            case 9496:
                themeColor = R.color.homed_theme9496;
                break;
            case 9499:
                themeColor = R.color.homed_theme9499;
                break;
            // Indexes 9499 to 9502 reach this case. Index 9503 gives n = 1 and key 9504.
            case 9500:
                themeColor = R.color.homed_theme9500;
                break;
            case 9504:
                themeColor = R.color.homed_theme9504;
                break;
            case 9508:
                themeColor = R.color.homed_theme9508;
                break;
            case 9512:
                themeColor = R.color.homed_theme9512;
                break;
            case 9516:
                themeColor = R.color.homed_theme9516;
                break;
            case 9520:
                themeColor = R.color.homed_theme9520;
                break;
            case 9524:
                themeColor = R.color.homed_theme9524;
                break;
            case 9528:
                themeColor = R.color.homed_theme9528;
                break;
            case 9532:
                themeColor = R.color.homed_theme9532;
                break;
            case 9536:
                themeColor = R.color.homed_theme9536;
                break;
            case 9540:
                themeColor = R.color.homed_theme9540;
                break;
            case 9544:
                themeColor = R.color.homed_theme9544;
                break;
            case 9548:
                themeColor = R.color.homed_theme9548;
                break;
            case 9552:
                themeColor = R.color.homed_theme9552;
                break;
            case 9556:
                themeColor = R.color.homed_theme9556;
                break;
            case 9560:
                themeColor = R.color.homed_theme9560;
                break;
            case 9564:
                themeColor = R.color.homed_theme9564;
                break;
            case 9568:
                themeColor = R.color.homed_theme9568;
                break;
            case 9572:
                themeColor = R.color.homed_theme9572;
                break;
            case 9576:
                themeColor = R.color.homed_theme9576;
                break;
            case 9580:
                themeColor = R.color.homed_theme9580;
                break;
            case 9584:
                themeColor = R.color.homed_theme9584;
                break;
            case 9588:
                themeColor = R.color.homed_theme9588;
                break;
            case 9592:
                themeColor = R.color.homed_theme9592;
                break;
            case 9596:
                themeColor = R.color.homed_theme9596;
                break;
            case 9599:
                themeColor = R.color.homed_theme9599;
                break;
            // Indexes 9599, 9600, 9601 and 9602 share homed_theme9600.
            case 9600:
                themeColor = R.color.homed_theme9600;
                break;
            case 9604:
                themeColor = R.color.homed_theme9604;
                break;
            case 9608:
                themeColor = R.color.homed_theme9608;
                break;
            case 9612:
                themeColor = R.color.homed_theme9612;
                break;
            case 9616:
                themeColor = R.color.homed_theme9616;
                break;
            case 9620:
                themeColor = R.color.homed_theme9620;
                break;
            case 9624:
                themeColor = R.color.homed_theme9624;
                break;
            case 9628:
                themeColor = R.color.homed_theme9628;
                break;
            case 9632:
                themeColor = R.color.homed_theme9632;
                break;
            case 9636:
                themeColor = R.color.homed_theme9636;
                break;
            case 9640:
                themeColor = R.color.homed_theme9640;
                break;
            case 9644:
                themeColor = R.color.homed_theme9644;
                break;
            case 9648:
                themeColor = R.color.homed_theme9648;
                break;
            case 9652:
                themeColor = R.color.homed_theme9652;
                break;
            case 9656:
                themeColor = R.color.homed_theme9656;
                break;
            case 9660:
                themeColor = R.color.homed_theme9660;
                break;
            case 9664:
                themeColor = R.color.homed_theme9664;
                break;
            case 9668:
                themeColor = R.color.homed_theme9668;
                break;
            case 9672:
                themeColor = R.color.homed_theme9672;
                break;
            case 9676:
                themeColor = R.color.homed_theme9676;
                break;
            case 9680:
                themeColor = R.color.homed_theme9680;
                break;
            case 9684:
                themeColor = R.color.homed_theme9684;
                break;
            case 9688:
                themeColor = R.color.homed_theme9688;
                break;
            case 9692:
                themeColor = R.color.homed_theme9692;
                break;
            case 9696:
                themeColor = R.color.homed_theme9696;
                break;
            case 9699:
                themeColor = R.color.homed_theme9699;
                break;
            // Index 9699 arrives through remainder 99, and 9700 to 9702 arrive through remainders
            // 0 to 2.
            case 9700:
                themeColor = R.color.homed_theme9700;
                break;
            case 9704:
                themeColor = R.color.homed_theme9704;
                break;
            case 9708:
                themeColor = R.color.homed_theme9708;
                break;
            case 9712:
                themeColor = R.color.homed_theme9712;
                break;
            case 9716:
                themeColor = R.color.homed_theme9716;
                break;
            case 9720:
                themeColor = R.color.homed_theme9720;
                break;
            case 9724:
                themeColor = R.color.homed_theme9724;
                break;
            case 9728:
                themeColor = R.color.homed_theme9728;
                break;
            case 9732:
                themeColor = R.color.homed_theme9732;
                break;
            case 9736:
                themeColor = R.color.homed_theme9736;
                break;
            case 9740:
                themeColor = R.color.homed_theme9740;
                break;
            case 9744:
                themeColor = R.color.homed_theme9744;
                break;
            case 9748:
                themeColor = R.color.homed_theme9748;
                break;
            case 9752:
                themeColor = R.color.homed_theme9752;
                break;
            case 9756:
                themeColor = R.color.homed_theme9756;
                break;
            case 9760:
                themeColor = R.color.homed_theme9760;
                break;
            case 9764:
                themeColor = R.color.homed_theme9764;
                break;
            case 9768:
                themeColor = R.color.homed_theme9768;
                break;
            case 9772:
                themeColor = R.color.homed_theme9772;
                break;
            case 9776:
                themeColor = R.color.homed_theme9776;
                break;
            case 9780:
                themeColor = R.color.homed_theme9780;
                break;
            case 9784:
                themeColor = R.color.homed_theme9784;
                break;
            case 9788:
                themeColor = R.color.homed_theme9788;
                break;
            case 9792:
                themeColor = R.color.homed_theme9792;
                break;
            case 9796:
                themeColor = R.color.homed_theme9796;
                break;
            case 9799:
                themeColor = R.color.homed_theme9799;
                break;
            // Indexes 9799 to 9802 reach this case. Index 9798 stays at 9796.
            case 9800:
                themeColor = R.color.homed_theme9800;
                break;
            case 9804:
                themeColor = R.color.homed_theme9804;
                break;
            case 9808:
                themeColor = R.color.homed_theme9808;
                break;
            case 9812:
                themeColor = R.color.homed_theme9812;
                break;
            case 9816:
                themeColor = R.color.homed_theme9816;
                break;
            case 9820:
                themeColor = R.color.homed_theme9820;
                break;
            case 9824:
                themeColor = R.color.homed_theme9824;
                break;
            case 9828:
                themeColor = R.color.homed_theme9828;
                break;
            case 9832:
                themeColor = R.color.homed_theme9832;
                break;
            case 9836:
                themeColor = R.color.homed_theme9836;
                break;
            case 9840:
                themeColor = R.color.homed_theme9840;
                break;
            case 9844:
                themeColor = R.color.homed_theme9844;
                break;
            case 9848:
                themeColor = R.color.homed_theme9848;
                break;
            case 9852:
                themeColor = R.color.homed_theme9852;
                break;
            case 9856:
                themeColor = R.color.homed_theme9856;
                break;
            case 9860:
                themeColor = R.color.homed_theme9860;
                break;
            case 9864:
                themeColor = R.color.homed_theme9864;
                break;
            case 9868:
                themeColor = R.color.homed_theme9868;
                break;
            case 9872:
                themeColor = R.color.homed_theme9872;
                break;
            case 9876:
                themeColor = R.color.homed_theme9876;
                break;
            case 9880:
                themeColor = R.color.homed_theme9880;
                break;
            case 9884:
                themeColor = R.color.homed_theme9884;
                break;
            // Indexes 9887 to 9890 give key 9888. For 9887, remainder 87 gives n = 88 / 4 = 22, so
            // 9800 + 88.
            case 9888:
                themeColor = R.color.homed_theme9888;
                break;
            case 9892:
                themeColor = R.color.homed_theme9892;
                break;
            case 9896:
                themeColor = R.color.homed_theme9896;
                break;
            case 9899:
                themeColor = R.color.homed_theme9899;
                break;
            // Indexes 9899 to 9902 give key 9900. Index 9903 gives 9904.
            case 9900:
                themeColor = R.color.homed_theme9900;
                break;
            case 9904:
                themeColor = R.color.homed_theme9904;
                break;
            case 9908:
                themeColor = R.color.homed_theme9908;
                break;
            case 9912:
                themeColor = R.color.homed_theme9912;
                break;
            case 9916:
                themeColor = R.color.homed_theme9916;
                break;
            case 9920:
                themeColor = R.color.homed_theme9920;
                break;
            case 9924:
                themeColor = R.color.homed_theme9924;
                break;
            case 9928:
                themeColor = R.color.homed_theme9928;
                break;
            case 9932:
                themeColor = R.color.homed_theme9932;
                break;
            case 9936:
                themeColor = R.color.homed_theme9936;
                break;
            case 9940:
                themeColor = R.color.homed_theme9940;
                break;
            case 9944:
                themeColor = R.color.homed_theme9944;
                break;
            case 9948:
                themeColor = R.color.homed_theme9948;
                break;
            case 9952:
                themeColor = R.color.homed_theme9952;
                break;
            case 9956:
                themeColor = R.color.homed_theme9956;
                break;
            case 9960:
                themeColor = R.color.homed_theme9960;
                break;
            case 9964:
                themeColor = R.color.homed_theme9964;
                break;
            case 9968:
                themeColor = R.color.homed_theme9968;
                break;
            case 9972:
                themeColor = R.color.homed_theme9972;
                break;
            case 9976:
                themeColor = R.color.homed_theme9976;
                break;
            case 9980:
                themeColor = R.color.homed_theme9980;
                break;
            case 9984:
                themeColor = R.color.homed_theme9984;
                break;
            case 9988:
                themeColor = R.color.homed_theme9988;
                break;
            case 9992:
                themeColor = R.color.homed_theme9992;
                break;
            case 9996:
                themeColor = R.color.homed_theme9996;
                break;
            case 9999:
                themeColor = R.color.homed_theme9999;
                break;
            // Reached by index 9999 (m = 99, n = 25, so 9900 + 100), by 10000 to 10002, and by
            // every larger index whose last two digits are 00 to 02. For example, 10100 gives m =
            // 101, capped to 100, and n = 0, so key 10000. Index 50001 also lands here.
            case 10000:
                themeColor = R.color.homed_theme10000;
                break;
            case 10004:
                themeColor = R.color.homed_theme10004;
                break;
            case 10008:
                themeColor = R.color.homed_theme10008;
                break;
            case 10012:
                themeColor = R.color.homed_theme10012;
                break;
            case 10016:
                themeColor = R.color.homed_theme10016;
                break;
            case 10020:
                themeColor = R.color.homed_theme10020;
                break;
            case 10024:
                themeColor = R.color.homed_theme10024;
                break;
            case 10028:
                themeColor = R.color.homed_theme10028;
                break;
            case 10032:
                themeColor = R.color.homed_theme10032;
                break;
            case 10036:
                themeColor = R.color.homed_theme10036;
                break;
            case 10040:
                themeColor = R.color.homed_theme10040;
                break;
            // Indexes 10043 to 10046 give key 10044. So does any index of 10100 or more ending in
            // 43 to 46, such as 12345: m = 123 is capped to 100 and n = (45 + 1) / 4 = 11, so
            // 10000 + 44.
            case 10044:
                themeColor = R.color.homed_theme10044;
                break;
            case 10048:
                themeColor = R.color.homed_theme10048;
                break;
            case 10052:
                themeColor = R.color.homed_theme10052;
                break;
            case 10056:
                themeColor = R.color.homed_theme10056;
                break;
            case 10060:
                themeColor = R.color.homed_theme10060;
                break;
            case 10064:
                themeColor = R.color.homed_theme10064;
                break;
            case 10068:
                themeColor = R.color.homed_theme10068;
                break;
            case 10072:
                themeColor = R.color.homed_theme10072;
                break;
            case 10076:
                themeColor = R.color.homed_theme10076;
                break;
            case 10080:
                themeColor = R.color.homed_theme10080;
                break;
            case 10084:
                themeColor = R.color.homed_theme10084;
                break;
            case 10088:
                themeColor = R.color.homed_theme10088;
                break;
            case 10092:
                themeColor = R.color.homed_theme10092;
                break;
            case 10096:
                themeColor = R.color.homed_theme10096;
                break;
            case 10099:
                themeColor = R.color.homed_theme10099;
                break;
            // Key 10100 has no case and gets homed_theme0 here. Index 10099 produces it with m =
            // 100 and n = 25, and so does any larger index ending in 99, such as 10199 or 20099,
            // once m is capped to 100.
            default:
                themeColor = R.color.homed_theme0;
                break;
        }
    }
}
