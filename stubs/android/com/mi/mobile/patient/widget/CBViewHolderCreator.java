// Stand-in for the ConvenientBanner widget (not served by any registry): makes one page holder.
package com.mi.mobile.patient.widget;

public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
