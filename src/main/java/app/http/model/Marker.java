package app.http.model;

public class Marker {
}
