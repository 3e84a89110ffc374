package com.talbevio.at.api;

import java.util.Collection;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StatisticService
{
	/** URL для регистрации событий. */
	String REGISTER_EVENTS_URL = "statistic/events";

	/** Регистрация событий на сервере. */
	@POST(REGISTER_EVENTS_URL)
	Call<Void> registerEvents(@Body Collection<Event> events);
}
