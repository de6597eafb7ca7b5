// Stand-in for the view-injection module's @OnClick: marks a method taking a View as the click handler of the views
// whose ids are in value() (read at run time by cn.torritra.plotwiki.utils.ViewInjectUtil).
package com.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {

	int[] value();
}
