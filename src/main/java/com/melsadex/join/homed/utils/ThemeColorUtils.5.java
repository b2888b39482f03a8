package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.lib.R;

// Holds the theme color field and a helper that maps a numeric theme code to its matching
// color resource; unknown codes fall back to homed_theme0.
public class ThemeColorUtils {
    /**
     * Holds an R.color resource id, not a resolved ARGB value, so callers must still resolve it
     * against a Context before drawing. The initial -1 is not a valid resource id and marks that
     * applyThemeColor has not yet run.
     */
    static int themeColor = -1;

    /**
     * Stores the resource id for the given theme code into themeColor and returns nothing, so the
     * result is only visible through that static field. Any int is accepted, and no input throws:
     * codes without a case, including negatives and zero, take the default branch.
     */
    private static void applyThemeColor(int themecolor) {
        int color;
        // The accepted codes are exact matches only. Within each hundred from 4000 to 4900 they
        // are the multiples of four, x00 through x96, plus the extra code x99. For example, 4000,
        // 4004 and 4096 match, and so does 4099, but 4001, 4097 and 4098 do not. A new theme code
        // must get its own case and a matching homed_theme color resource, or it silently maps to
        // homed_theme0.
        switch (themecolor) {
            // Each case name matches its code digit for digit, so renaming or removing a
            // homed_theme color resource breaks compilation here rather than failing at runtime.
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
            // The x99 codes break the step of four and sit between x96 and the next hundred's x00.
            // They are listed explicitly, so the mapping cannot be replaced by simple arithmetic
            // on the code without special-casing them.
            case 4099:
                color = R.color.homed_theme4099;
                break;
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
            // Any code outside the listed set, such as 5000, 3999, 4002 or -1, resolves to
            // homed_theme0. After this method has run, themeColor therefore never stays at -1.
            default:
                color = R.color.homed_theme0;
                break;
        }
        // This is the only write to themeColor in this class. It is a plain static field with no
        // synchronization, so concurrent calls leave whichever value was written last.
        themeColor = color;
    }

}
