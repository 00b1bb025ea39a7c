package net.dalmefen.application

/**
 * The service kept in LoginManager.Shared.cloudPrintService while one is bound; none is bound
 * in this app.
 */
class CloudPrintService
