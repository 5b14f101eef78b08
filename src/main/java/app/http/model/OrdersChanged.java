/*
 * An empty event type that SignoutCallback posts on the default EventBus after a sign-out.
 */
package app.http.model;

public class OrdersChanged {
}
