/*
 * Declares a class in the core package with no fields or methods.
 */
package ixrovio.NextGuardCore;

public class FirstLaunchChecker {
}
