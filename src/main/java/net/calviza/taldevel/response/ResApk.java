package net.calviza.taldevel.response;

/**
 * The answer of the app version check (item[0]); no field of it is read.
 */
public class ResApk {
}
