package com.tds.tapdb.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Objects;

public class Validations {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotEmpty(T reference) {
        // Generic callers pass through here. For a CharSequence argument Java picks the more
        // specific overload below, which also rejects empty strings.
        Objects.requireNonNull(reference);
        return reference;
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @param errorMessage the exception message to use if the check fails
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotEmpty(T reference, Object errorMessage) {
        if (reference == null) {
            // A null errorMessage gives the message "null", because String.valueOf formats it that
            // way.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression a boolean expression
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression a boolean expression
     * @param errorMessage the exception message to use if the check fails; will be
     * converted to a string using {@link String#valueOf(Object)}
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Ensures the string passed as an argument to the calling method is not null or empty.
     *
     * @param string an CharSequence
     * @return the non-null CharSequence that was validated
     * @throws IllegalArgumentException  if {@code string} is null or empty
     */
    public static <T extends CharSequence> T checkNotEmpty(T string) {
        // TextUtils.isEmpty treats null and length 0 alike, so a null string throws
        // IllegalArgumentException here, not NullPointerException.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException();
        }
        return string;
    }

    /**
     * Ensures the string passed as an argument to the calling method is not null or empty.
     *
     * @param string a CharSequence
     * @param errorMessage the exception message to use if the check fails
     * @return the non-null CharSequence that was validated
     * @throws IllegalArgumentException if {@code string} is null or empty
     */
    public static <T extends CharSequence> T checkNotEmpty(T string, Object errorMessage) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }

    /**
     * Returns the provided CharSequence if it is not being selected, otherwise the alternative one.
     *
     * @param selected True if this variable is being selected, false otherwise
     * @param string A CharSequence
     * @param mockCharSequence the CharSequence returned when {@code selected} is true
     * @return {@code string} if {@code selected} is false - {@code mockCharSequence} otherwise
     */
    public static <T extends CharSequence> T select(boolean selected, T string, T mockCharSequence) {
        // The returned value is picked only by the flag. Neither value is checked, so either may
        // be null or empty.
        return !selected ? string : mockCharSequence;
    }

    /**
     * Ensure the string passed as an argument to the calling method is not empty and shorter than 128
     * characters.
     *
     * @param string an charSequence
     * @param errorMessage the exception message to use if the length check fails
     * @return the non-null CharSequence that was validated
     * @throws IllegalArgumentException if {@code string} is null, empty or at least 128 characters long
     */
    public static <T extends CharSequence> T checkMaxLength128(T string, Object errorMessage) {
        // The limit is exclusive: 127 characters pass and 128 throw. isLongerThan128 returns false
        // for exactly 128, so the check and the predicate disagree at the boundary.
        return checkMaxLength(128, string, errorMessage);
    }

    public static <T extends CharSequence> boolean isLongerThan128(T string) {
        // Null or empty input counts as too long and returns true.
        return isLongerThan(128, string);
    }

    public static <T extends CharSequence> T checkMaxLength256(T string, Object errorMessage) {
        return checkMaxLength(256, string, errorMessage);
    }

    public static <T extends CharSequence> boolean isLongerThan256(T string) {
        return isLongerThan(256, string);
    }

    public static <T extends CharSequence> T checkMaxLength64(T string, Object errorMessage) {
        return checkMaxLength(64, string, errorMessage);
    }

    public static <T extends CharSequence> boolean isLongerThan64(T string) {
        return isLongerThan(64, string);
    }

    public static <T extends CharSequence> T checkMaxLength8(T string, Object errorMessage) {
        return checkMaxLength(8, string, errorMessage);
    }

    public static <T extends CharSequence> T checkMaxLength(int length, T string, Object errorMessage) {
        // Null or empty input throws IllegalArgumentException with the fixed message "string is
        // empty". The caller's errorMessage is used only for the length failure.
        checkNotEmpty(string, "string is empty");
        // Uses >=, so the length must be strictly below the limit. With limit 8, "abcdefg" (7)
        // passes and "abcdefgh" (8) throws.
        if (string.length() >= length) {
          throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }

    // Returns true if the string is null, empty or longer than the given length.
    public static <T extends CharSequence> boolean isLongerThan(int length, T string) {
        if (TextUtils.isEmpty(string)) {
            return true;
        }
        // Uses a strict >, so a string of exactly length characters returns false.
        return string.length() > length;
    }

    /**
     * Gives the same result as isLongerThan(64, string).
     */
    public static <T extends CharSequence> boolean isOverLength64(T string) {
        if (TextUtils.isEmpty(string)) {
            return true;
        }
        return string.length() > 64;
    }

    /**
     * Ensures the collections passed as an argument to the calling method is not null or empty.
     *
     * @param collection a Collection
     * @param collectionName the collection name to use if the check fails
     * @return the non-null collection that was validated
     * @throws NullPointerException if {@code collection} is null
     * @throws IllegalArgumentException if {@code collection} is empty
     */
    public static <T> Collection<T> checkNotEmptyCollection(Collection<T> collection, String collectionName) {
        // Null and empty fail with different exception types. Callers that catch only one of them
        // will not see the other.
        if (collection == null) {
            throw new NullPointerException(collectionName + " must not be null");
        } else if (collection.isEmpty()) {
            throw new IllegalArgumentException(collectionName + " is empty");
        }
        return collection;
    }
}
