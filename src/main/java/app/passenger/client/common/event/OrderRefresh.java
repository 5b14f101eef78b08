package app.passenger.client.common.event;

/** Posted on EventBus when the home screen must reload its running orders. */
public class OrderRefresh {
}
