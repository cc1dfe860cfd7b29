/*
 * Declares a repository with no members, taking a data source when constructed.
 */
package app.repository

import app.repository.datasource.DataSource

class SplashRepository(splashDataSource: DataSource)
