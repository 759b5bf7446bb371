package me.pelsator.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateChecker {

    private final String FILE_URL = "https://updates.example/plugins/UpgradableTools.txt";
    private String onlineVersion = null;
    private String downloadLink = null;

    public boolean isUpdateAvailable(final String original) {
        String version = reformatVersion(original);
        // The file is fetched only while no version is cached, so a successful read is reused by
        // later calls and a failed one is retried.
        if (onlineVersion == null) {
            this.fetchAndLogVersionInfo();
        }
        if (onlineVersion == null) {
            return false;
        }

        // The cached value keeps its dots, for the comparison part by part below.
        if (reformatVersion(onlineVersion).equals(version)) {
            MessengerUtil.notifyConsole("<green>Your version of " + "<gradient:#3e713e:#baffb4>UpgradeableTools: </gradient><reset>".replaceAll(": ", "") + "<green> is up to date. You are running version <yellow>" + original);
            return false;
        } else {
            // Compared part by part from the left, so 1.3.0 is newer than 1.2.10.
            String[] splitVersion = original.split("\\.");
            String[] splitOnline = onlineVersion.split("\\.");
            int difference = 0;
            for (int i = 0; i < Math.max(splitVersion.length, splitOnline.length) && difference == 0; i++) {
                difference = Integer.compare(versionPart(splitOnline, i), versionPart(splitVersion, i));
            }
            // Only a newer remote number counts as an update.
            if(difference > 0){
                MessengerUtil.notifyConsole("<red><click:open_url:" + this.downloadLink + ">Your version of UpgradeableTools is outdated. Please use the newest version, you can find it here.");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The number a version part starts with, after a leading "v": "v1" is 1, "0-beta" and "0rc1"
     * are 0. A missing part or one with no number counts as 0.
     */
    private int versionPart(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceFirst("^v?(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private String reformatVersion(String version) {
        // Strips dots, "v", "SNAPSHOT" and dashes, so "v1.2.3-SNAPSHOT" becomes "123".
        return version.replaceAll("\\.", "").replaceAll("v", "").replaceAll("SNAPSHOT", "").replaceAll("-", "");
    }

    // The remote file holds the latest version on the first line and the download link on the second.
    private void fetchAndLogVersionInfo() {
        try {
            URL url = new URL(FILE_URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Each wait is capped at 5 seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream())
                )) {
                    String versionLine = in.readLine();

                    String linkLine = in.readLine();

                    // A missing line leaves its field unchanged, so downloadLink can stay null.
                    if (versionLine != null) {
                        onlineVersion = versionLine.trim();
                    }
                    if (linkLine != null) {
                        downloadLink = linkLine.trim();
                    }
                }
            }
        } catch (IOException e) {
            MessengerUtil.notifyConsole("An error occurred while reading from GitHub: " + e.getMessage());
        }
    }

}
