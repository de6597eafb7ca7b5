// Stand-in for the view-injection module's @ViewInject: marks a field to be filled with the view of id()
// (read at run time by cn.torritra.plotwiki.utils.ViewInjectUtil).
package com.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	int id();
}
