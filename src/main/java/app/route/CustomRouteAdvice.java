package app.route;

import app.model.TurnType;

import com.zentatec.ngx.routing.SKRouteAdvice;

/** An advice the app adds to a route itself, with its own turn rather than one taken from the bearings. */
public class CustomRouteAdvice extends SKRouteAdvice {
    public TurnType direction;
}
