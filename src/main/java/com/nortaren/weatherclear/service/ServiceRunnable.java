package com.nortaren.weatherclear.service;

class ServiceRunnable implements Runnable {

    final baseService service;

    ServiceRunnable(baseService baseService) {
        this.service = baseService;
    }

    @Override
    public void run() {
        // execute runs first, then the follow-up step on the same service.
        this.service.execute();
        baseService.access$100(this.service);
    }
}
