/*
 * A public class with no members beyond the implicit default constructor.
 */
package com.ixlavio.vehiclecheck.Containers;

public class ReportDetailContainer {}
