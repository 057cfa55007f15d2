package com.selvinor.easy.login.anno;

import annotation.AnnotationRetention;
import annotation.AnnotationTarget;
import annotation.MustBeDocumented;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Metadata;

@annotation.Retention(AnnotationRetention.SOURCE)
@annotation.Target(
    allowedTargets = {
        AnnotationTarget.FIELD,
        AnnotationTarget.LOCAL_VARIABLE,
        AnnotationTarget.TYPE_PARAMETER,
        AnnotationTarget.VALUE_PARAMETER
    }
)
@MustBeDocumented
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
@Metadata(bv = {1, 0, 3}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002", d2 = {"Lcom/selvinor/easy/login/anno/AccountType;",
        "", "Library_release"}, k = 1, mv = {1, 1, 16})
public @interface AccountType {
}
