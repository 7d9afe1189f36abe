/*
 * Declares an empty class with no fields or methods.
 */
package com.evdazo.emz.modle;

public class PartnerType {
}
