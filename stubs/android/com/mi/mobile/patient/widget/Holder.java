// Stand-in for the ConvenientBanner widget (not served by any registry): builds and fills one page.
package com.mi.mobile.patient.widget;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
	View createView(Context context);

	void UpdateUI(Context context, int position, T data);
}
