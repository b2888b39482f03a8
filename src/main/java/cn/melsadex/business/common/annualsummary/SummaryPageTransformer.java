/*
 * Runs a ViewPager page transition: pages beyond either side are hidden, the current page stays at
 * full size, and the incoming page is held in place rather than sliding in.
 */
package cn.melsadex.business.common.annualsummary;

import android.support.v4.view.ViewPager;
import android.view.View;

public class SummaryPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		int pageWidth = page.getWidth();
		page.getHeight();

		float pageOscroll = 0;
		float pageInscroll = 1;
		
		if (position < -1) { // [-Infinity,-1)
			//将上一页滑出屏幕
			page.setAlpha(pageOscroll);
		} else if (position <= 0) { // [-1,0]
			//当前的页面，从0向左滑动
			page.setAlpha(pageInscroll);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else if (position <= 1) { // (0,1]
			//下一页滑入屏幕
			page.setAlpha(pageInscroll);
			// The offset cancels the pager's own shift: width 1080 at position 0.5 gives -540,
			// which pulls the page back from 540 to 0.
			page.setTranslationX(-pageWidth * position );
		} else { // (1, +Infinity]
			//下一页滑入屏幕之外
			page.setAlpha(pageOscroll );
		}
		
	}

}
