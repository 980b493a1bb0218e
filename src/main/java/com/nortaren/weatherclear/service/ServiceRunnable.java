package com.nortaren.weatherclear.service;

class ServiceRunnable implements Runnable {

    final BaseService service;

    ServiceRunnable(BaseService baseService) {
        this.service = baseService;
    }

    @Override
    public void run() {
        // reportAndStartWidget runs first, then the repeating alarm is scheduled.
        this.service.reportAndStartWidget();
        BaseService.dispatchScheduleRepeatingAlarm(this.service);
    }
}
