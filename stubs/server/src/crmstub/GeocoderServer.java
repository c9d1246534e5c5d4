// Stand-in for Google's reverse geocoder (test server, stubs/server): answers /maps/api/geocode/json?latlng=<lat>,<lon>
// over TLS with the nearest place of a small table, in the shape of Google's answer. Runs point maps.googleapis.com at
// this machine by settings: jdk.net.hosts.file, and javax.net.ssl.keyStore/trustStore naming a certificate made with keytool.
package crmstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Answers reverse-geocoding requests in the shape of Google's Geocoding API, but only from its own
 * six-place table: the nearest place within 100 km becomes the one result, where Google usually
 * gives several.
 */
public final class GeocoderServer
{
    // lat, lon, sublocality, route address, city, state, country, pin
    private static final String[][] PLACES = {
            {"33.3128", "44.4219", "Karrada", "22 Abu Nuwas Street", "Baghdad", "Baghdad", "Iraq", "10001"},
            {"30.5085", "47.7804", "Ashar", "12 Corniche Road", "Basra", "Basra", "Iraq", "61001"},
            {"36.3400", "43.1300", "Old City", "4 River Street", "Mosul", "Nineveh", "Iraq", "41001"},
            {"33.4258", "43.2992", "Centre", "1 Bridge Road", "Ramadi", "Anbar", "Iraq", "31001"},
            {"12.9352", "77.6245", "Koramangala", "80 Feet Road", "Bengaluru", "Karnataka", "India", "560034"},
            {"19.1136", "72.8697", "Andheri East", "Marol Maroshi Road", "Mumbai", "Maharashtra", "India", "400059"}};

    // Farther than this from every place there is no address, as at sea
    private static final double MAX_KM = 100;

    private static GeocoderServer running;

    private final HttpsServer server;

    private GeocoderServer(HttpsServer server)
    {
        this.server = server;
    }

    // Starts once on 127.0.0.1 (port 443 unless crm.geocoder.port says otherwise), with the JVM's default TLS context;
    // null when the port is taken already, as by the copy that another class loader of the same JVM started
    public static synchronized GeocoderServer start()
    {
        if (running != null)
            return running;
        try
        {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("crm.geocoder.port", 443)), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            server.createContext("/maps/api/geocode/json", GeocoderServer::handle);
            server.start();
            running = new GeocoderServer(server);
            return running;
        } catch (BindException e)
        {
            return null;
        } catch (IOException e)
        {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException
    {
        System.out.println(start() == null ? "port taken" : "listening");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            // Only latlng is read, so a missing or wrong key never gives REQUEST_DENIED as
            // Google's service does, and parameters such as language or result_type change
            // nothing.
            String latlng = BackendServer.query(exchange.getRequestURI().getRawQuery()).get("latlng");
            byte[] body = Json.write(answer(latlng)).getBytes(StandardCharsets.UTF_8);
            BackendServer.send(exchange, 200, "application/json; charset=utf-8", body);
        } finally
        {
            exchange.close();
        }
    }

    private static Map<String, Object> answer(String latlng)
    {
        Map<String, Object> answer = new LinkedHashMap<>();
        double lat, lon;
        try
        {
            String[] parts = latlng.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e)
        {
            answer.put("results", Collections.emptyList());
            answer.put("status", "INVALID_REQUEST");
            return answer;
        }
        String[] nearest = null;
        double best = MAX_KM;
        for (String[] place : PLACES)
        {
            double km = km(lat, lon, Double.parseDouble(place[0]), Double.parseDouble(place[1]));
            if (km <= best)
            {
                best = km;
                nearest = place;
            }
        }
        if (nearest == null)
        {
            answer.put("results", Collections.emptyList());
            answer.put("status", "ZERO_RESULTS");
            return answer;
        }
        // short_name repeats long_name here, unlike Google, which gives shorter forms such as the
        // two-letter country code.
        List<Object> components = new ArrayList<>();
        components.add(component(nearest[3], "route"));
        components.add(component(nearest[2], "political", "sublocality", "sublocality_level_1"));
        components.add(component(nearest[4], "locality", "political"));
        components.add(component(nearest[5], "administrative_area_level_1", "political"));
        components.add(component(nearest[6], "country", "political"));
        components.add(component(nearest[7], "postal_code"));
        // Google's results also carry place_id, and a geometry with location_type and viewport;
        // these results hold only address_components, formatted_address, geometry.location and
        // types.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("address_components", components);
        result.put("formatted_address", nearest[3] + ", " + nearest[2] + ", " + nearest[4] + ", " + nearest[5] + " " + nearest[7] + ", " + nearest[6]);
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", Double.parseDouble(nearest[0]));
        location.put("lng", Double.parseDouble(nearest[1]));
        result.put("geometry", Collections.singletonMap("location", location));
        result.put("types", Collections.singletonList("street_address"));
        answer.put("results", Collections.singletonList(result));
        answer.put("status", "OK");
        return answer;
    }

    private static Map<String, Object> component(String name, String... types)
    {
        Map<String, Object> component = new LinkedHashMap<>();
        component.put("long_name", name);
        component.put("short_name", name);
        component.put("types", Arrays.asList(types));
        return component;
    }

    // Great-circle distance
    private static double km(double lat1, double lon1, double lat2, double lon2)
    {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
