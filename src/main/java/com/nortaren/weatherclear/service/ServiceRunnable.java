package com.nortaren.weatherclear.service;

class ServiceRunnable implements Runnable {

    final baseService service;

    ServiceRunnable(baseService baseService) {
        this.service = baseService;
    }

    @Override
    public void run() {
        // reportAndStartWidget runs first, then the follow-up step on the same service.
        this.service.reportAndStartWidget();
        baseService.access$100(this.service);
    }
}
