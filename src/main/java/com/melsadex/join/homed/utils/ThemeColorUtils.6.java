package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

/**
 * Holds the current theme as one static value, so every caller in the process shares it and the
 * most recent applyTheme call replaces the value for all of them.
 */
public class ThemeColorUtils {

    /**
     * This stores an R.color resource id, not a packed ARGB color, so it must be resolved through
     * Resources before it is drawn. The value -1 means no theme has been applied yet, because
     * every branch of applyTheme assigns a real resource id.
     */
    static int themeColor = -1;

    // Maps a theme id to its color resource; unknown ids fall back to homed_theme0.
    private static void applyTheme(int theme) {
        // Each id matches exactly, with no range check and no rounding. Known ids run from 5000 to
        // 5996 in steps of 4, and each hundred also has a ...99 id, from 5099 to 5999. Any id off
        // that grid, such as 5001, 5098 or 6000, falls to the default. A new theme needs both a
        // case here and a matching homed_themeNNNN color resource, or the build fails on the
        // missing R field.
        switch (theme) {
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
            // The ...99 ids break the step of 4 (5096 to 5099 to 5100), so they cannot be derived
            // from the hundred's base arithmetically. Keep them as explicit cases if this table is
            // ever generated.
            case 5099:
                themeColor = (R.color.homed_theme5099);
                break;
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
            // This is the highest id mapped. Anything above it, including later ranges like 6000,
            // takes the default branch.
            case 5999:
                themeColor = (R.color.homed_theme5999);
                break;
            // Negative ids, zero and any unlisted value also land here, so themeColor never stays
            // at -1 once applyTheme has run.
            default:
                themeColor = (R.color.homed_theme0);
                break;
        }
    }

}
