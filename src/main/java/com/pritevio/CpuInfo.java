/*
 * Reads cpu0's current frequency from sysfs as a string of digits.
 */
package com.pritevio;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuInfo {

	// current CPU frequency in kHz, "0" when the machine does not tell it
	public static String getCurCpuFreq() {
		String result = "0";
		try {
			BufferedReader br = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
			String line = br.readLine();
			br.close();
			// Only an all-digit first line is taken, after trimming. An empty file, a missing file
			// or any other text leaves "0".
			if (line != null && line.trim().matches("\\d+"))
				result = line.trim();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
