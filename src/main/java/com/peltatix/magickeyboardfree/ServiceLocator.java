/*
 * Process-wide holder that lets components reach the input service and the background data service
 * through one lazily created instance. Each setter replaces the stored reference, and each getter
 * returns null until its setter has been called.
 */
package com.peltatix.magickeyboardfree;

public class ServiceLocator {

	private static ServiceLocator instance;

	public static synchronized ServiceLocator getInstance() {
		if (instance == null) {
			instance = new ServiceLocator();
		}
		return instance;
	}

	private KeyboardInputService inputService;
	private BackgroundDataService dataService;

	public KeyboardInputService getInputService() {
		return inputService;
	}

	public void setInputService(KeyboardInputService inputService) {
		this.inputService = inputService;
	}

	public BackgroundDataService getDataService() {
		return dataService;
	}

	public void setDataService(BackgroundDataService dataService) {
		this.dataService = dataService;
	}

}
