// Stand-in for PiracyChecker: the class alone (MainActivity only declares a field of it).
package com.github.javiersantos.piracychecker;

public class PiracyChecker {}
