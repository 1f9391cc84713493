package airlines;

import app.list.Identifiable;

import java.util.Objects;

/**
 * An airline that the flight search suggests for the typed text: its name and IATA code. Picking it
 * fills the airline field and keeps the code for the search.
 */
public final class AirlineSuggestion implements Identifiable {
    public final int id;
    public final String name;
    public final String iata;

    public AirlineSuggestion(int id, String name, String iata) {
        this.id = id;
        this.name = name;
        this.iata = iata;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        return other instanceof AirlineSuggestion && Objects.equals(name, ((AirlineSuggestion) other).name)
                && Objects.equals(iata, ((AirlineSuggestion) other).iata);
    }
}
