/*
 * Callback invoked with the AppointmentView that the user clicked.
 */
package net.dalmefen.fragment.newfollow

interface OnAppointmentListener {
    fun onAppointmentClick(appointmentView: AppointmentView)
}
