// Stand-in for the Helpshift SDK (customer support service): not rebuilt; lets the app's calls run.
package com.helpshift;

public class HelpshiftInstallException extends Exception {
}
