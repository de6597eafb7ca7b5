// Stand-in for the ConvenientBanner module's CBViewHolderCreator: makes one page holder for each banner page.
package com.convenientbanner;

public interface CBViewHolderCreator<Holder> {

	Holder createHolder();
}
