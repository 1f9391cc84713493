package app.reservation;

import java.util.Objects;

import app.list.Identifiable;

/**
 * The row that asks the user to forward a booking's confirmation: the address to forward it to and
 * the user's own address it must be sent from.
 */
public final class ReservationItem implements Identifiable {
    public String email;
    public String userEmail;

    @Override
    public int getId() {
        return Objects.hashCode(email);
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        return other instanceof ReservationItem
                && Objects.equals(email, ((ReservationItem) other).email)
                && Objects.equals(userEmail, ((ReservationItem) other).userEmail);
    }
}
