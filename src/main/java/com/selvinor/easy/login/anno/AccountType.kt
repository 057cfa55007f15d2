/*
 * Kept only in source and absent at run time, so it documents the value without checking it.
 */
package com.selvinor.easy.login.anno

/**
 * Marks an Int that holds one of AccountInfo's TYPE_ values.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.TYPE_PARAMETER,
    AnnotationTarget.VALUE_PARAMETER
)
@MustBeDocumented
annotation class AccountType
